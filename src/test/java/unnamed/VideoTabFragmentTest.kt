/*
 * Hosts a VideoInfoTabFragment and a SeriesVideoFragment in a plain FragmentActivity and fills
 * both from one ArticleDataSet posted on the default EventBus, then taps a row of the info list.
 * The data set's items go to the info tab and its series to the series tab. A tap hands the tapped
 * NewsItem to the RelatedArticleListener.
 */
package unnamed

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import com.ralravel.znews.AppHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoTabFragmentTest {
    /**
     * Only the id and title are set; every other field keeps its NewsItem default.
     */
    private fun item(id: Long) = NewsItem().apply { this.id = id; title = "Video $id" }

    @Test
    fun theTabsFillFromTheVideoDataSetAndATapGoesToTheListener() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val info = VideoInfoTabFragment.newInstance()
        val seriesTab = SeriesVideoFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, info).add(android.R.id.content, seriesTab).commitNow()
        val tapped = mutableListOf<Long>()
        info.setRelatedArticleListener(object : RelatedArticleListener {
            override fun onRelatedArticleClick(article: NewsItem) { tapped.add(article.id) }
        })

        val dataSet = ArticleDataSet().apply {
            items.addAll(listOf(item(1), item(2), item(3)))
            series.addAll(listOf(item(7), item(8)))
        }
        // The event is addressed by the info tab's simple class name, yet the series tab also
        // fills from this one post, with no event of its own.
        EventBus.getDefault().post(MessageEvent(120003, VideoInfoTabFragment::class.java.simpleName, dataSet))
        // Idling lets the delivery and adapter updates posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idle()

        val infoList = info.getRecyclerView()!!
        assertEquals(3, infoList.adapter!!.itemCount)
        assertEquals(2, seriesTab.getRecyclerView()!!.adapter!!.itemCount)
        // The list is laid out by hand at 1080 by 1920 so its child views exist to be clicked.
        infoList.measure(1080, 1920); infoList.layout(0, 0, 1080, 1920)
        // Taps closer than 0.5 s to the last one (of any test before) are dropped.
        AppHost.resetClickTime()
        // A further second of virtual time puts this tap well past that half second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        infoList.getChildAt(1).performClick()
        // Child 1 is the second item, whose id is 2.
        assertEquals(listOf(2L), tapped)
    }
}
