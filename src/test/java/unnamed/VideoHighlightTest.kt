/*
 * Starts HomeActivity with native graphics on a fixed 360 by 640 dp screen and waits for the
 * highlight list to load. It then taps the first video inside the first HighlightItem row. It
 * checks that the tap starts VideoActivity and passes that video's id as the ARTICLE_ID extra. An
 * AppHost is made per test and closed afterwards.
 */
package unnamed

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.drawWindow
import com.ralravel.znews.ui.activity.articledetail.video.VideoActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class VideoHighlightTest {
    private val host = AppHost()

    @After
    fun stop() = host.close()

    @Test
    fun aTappedHighlightVideoOnHomeOpensTheVideoScreen() {
        // Lazy application loading is on, so this call creates the application before the activity
        // is built.
        RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.znp_hlf_rv_data_list)
        val end = System.currentTimeMillis() + 15_000
        // The feed loads asynchronously, so the test polls for up to 15 seconds of wall time,
        // idling the main looper between sleeps.
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // indexOfFirst gives -1 when no HighlightItem exists, and the cast below then fails.
        val position = (list.adapter as HighlightAdapter).items.indexOfFirst { it is HighlightItem }
        list.scrollToPosition(position)
        // The window is drawn so that the scroll is laid out and a holder exists for the position.
        drawWindow(activity.window.decorView)
        val holder = list.findViewHolderForAdapterPosition(position) as VideoHighlightViewHolder
        val videos = holder.itemView.findViewById<RecyclerView>(R.id.znp_vhv_rv_data_list)
        videos.getChildAt(0).performClick()

        val opened = shadowOf(activity).nextStartedActivity
        // nextStartedActivity is null if nothing started, so the safe call turns that case into a
        // failed equality.
        assertEquals(VideoActivity::class.java.name, opened.component?.className)
        val first = (videos.adapter as VideoHighlightAdapter).getItemAt(0)!!
        assertEquals(first.id, opened.getStringExtra("ARTICLE_ID"))
    }
}
