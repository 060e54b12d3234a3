package unnamed

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.ui.activity.home.HomeActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import com.ralravel.znews.AppHost
import org.robolectric.Shadows.shadowOf

/** The home tab from the app's start (needs HomeActivity and the Dagger graph in the build). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HighlightFragmentTest {
    private val host = AppHost()
    private val server = host.news

    @After
    fun tearDown() = host.close()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theHomeTabShowsTheServersSectionsAndReloadsWithTheChosenLocation() {
        val app = RuntimeEnvironment.getApplication() as ZingNewsApplication
                val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HighlightFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.znp_hlf_rv_data_list)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter as HighlightAdapter
        val titles = adapter.items.filterIsInstance<GroupTitleEntity>().map { it.title }
        assertEquals(listOf("Tiêu điểm", "Thời sự", "Magazine", "Video", "Đọc nhiều", "Kinh doanh", "Chân dung", "Mới nhất"), titles)
        assertTrue(adapter.items.first() is HighlightItem)

        AppPreferences.putString2("CURRENT_LOCATION_CODE", "danang")
        EventBus.getDefault().post(MessageEvent(120002, "HighlightFragment"))
        waitFor { server.requests.any { it.contains("/api/home?") && it.contains("location=danang") } }
    }
}
