package unnamed

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralravel.znews.R
import com.ralravel.znews.widgets.videohighlightview.VideoHighlightView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoHighlightTest {
    @Test
    fun aTappedHighlightVideoGoesToTheFeedsListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = activity.layoutInflater.inflate(R.layout.znp_hi_video_highlight_item_layout, null)
        activity.setContentView(view)
        val holder = VideoHighlightViewHolder(view, Glide.with(activity))
        val tapped = mutableListOf<Article?>()
        holder.bindHighlightData(HashMap(), HashMap())
        holder.setItemInteractionListener(object : CoverageClickListener {
            override fun onArticleClick(article: Article?, source: String?, position: Int?) { tapped.add(article) }
        })
        val videos = listOf(Article(), Article())
        holder.bindItem(HighlightItem(videos).apply { name = "h" })
        view.measure(1080, 1920); view.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        val list = view.findViewById<RecyclerView>(R.id.znp_vhv_rv_data_list)
        list.measure(1080, 400); list.layout(0, 0, 1080, 400)
        list.getChildAt(0).performClick()
        assertEquals(listOf(videos[0]), tapped)
    }
}
