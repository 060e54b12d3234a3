/*
 * Drives the home activity under Robolectric with native graphics and checks its highlight
 * fragment end to end. The fragment must fill its list from the news server held by AppHost, lay
 * the weather header above the list, and draw section titles that stand out from what is behind
 * them. The test then opens the place list from the header, picks the third place and sets it as
 * default. Finally it waits for a home request carrying that location. waitFor idles the main
 * looper between checks so work posted there gets to run, and tearDown closes the host after each
 * test.
 */
package unnamed

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.ui.activity.home.HomeActivity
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
import com.ralravel.znews.drawWindow
import org.junit.Assert.assertSame
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

/** The home tab from the app's start, in dark mode, drawn at the phone size. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class HighlightFragmentTest {
    /**
     * Created per test instance, so each test gets its own host; server is its news endpoint,
     * whose recorded requests the last step inspects.
     */
    private val host = AppHost()
    private val server = host.news

    @After
    fun tearDown() = host.close()

    /**
     * Polls condition, idling the main looper and sleeping 20 ms between tries, and fails with
     * "timed out" once 15 seconds have passed; a condition already true returns at once without
     * idling.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Window coordinates of view as [x, y], used both to compare positions and to pick a pixel
     * from the drawn screen.
     */
    private fun at(view: View) = IntArray(2).also { view.getLocationInWindow(it) }

    /**
     * Depth-first search, children in index order, for the first TextView whose text equals text
     * exactly; null when nothing matches.
     */
    private fun find(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun theHomeTabShowsTheServersSectionsAndReloadsWithTheChosenLocation() {
        // Obtains the lazily loaded application before any preference is written; the cast fails
        // the test if it is some other class.
        RuntimeEnvironment.getApplication() as ZingNewsApplication
        // Written before the activity is built so the screen comes up in dark mode.
        AppPreferences.putBoolean("IS_DARK_MODE", true)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // single() fails unless exactly one HighlightFragment is attached.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HighlightFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.znp_hlf_rv_data_list)
        // The adapter stays empty until the home feed arrives, so the test waits for at least one
        // item.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter as HighlightAdapter
        val titles = adapter.items.filterIsInstance<GroupTitleEntity>().map { it.title }
        // Compared as a whole list, so an extra, missing or reordered section title fails.
        assertEquals(listOf("Tiêu điểm", "Thời sự", "Magazine", "Video", "Đọc nhiều", "Kinh doanh", "Chân dung", "Mới nhất"), titles)
        // The highlight block must come before every section title.
        assertTrue(adapter.items.first() is HighlightItem)

        // The weather header above the list, the list in the pull-to-refresh layout; the text reads on its background.
        val screen = drawWindow(activity.window.decorView)
        // The header must be shown with a height and end at or above the list's top; a header at
        // y=100 with height 200 needs the list at y ≥ 300.
        val weather = fragment.requireView().findViewById<View>(R.id.znp_hlf_weather_view)
        assertSame(fragment.requireView().findViewById(R.id.znp_hlf_srv_swipe_refresh_layout), list.parent)
        assertTrue(weather.isShown && weather.height > 0 && list.height > 0 && at(weather)[1] + weather.height <= at(list)[1])
        val title = find(list, "Tiêu điểm")!!
        // The pixel at the title view's last column, halfway down, stands for the background
        // behind the title.
        val back = screen.getPixel(at(title)[0] + title.width - 1, at(title)[1] + title.height / 2)
        // Luminance runs from 0 to 1, so the gap must exceed 0.5; white text (1.0) on a background
        // of 0.3 passes, on 0.6 it fails.
        assertTrue(abs(Color.luminance(back) - Color.luminance(title.currentTextColor)) > 0.5f)

        // The header opens the list of places; the one set as default reloads the feed with it.
        weather.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("WeatherListFragment")?.view?.findViewById<RecyclerView>(R.id.znp_pwp_location)?.adapter?.itemCount ?: 0 > 0 }
        // The places sheet is found by the tag WeatherListFragment.
        val sheet = activity.supportFragmentManager.findFragmentByTag("WeatherListFragment") as WeatherListFragment
        val places = sheet.requireView().findViewById<RecyclerView>(R.id.znp_pwp_location)
        // Drawn before each lookup, since findViewHolderForAdapterPosition only finds holders of
        // rows already laid out.
        drawWindow(sheet.requireDialog().window!!.decorView)
        // Taps the third place's row first; its set-default control is tapped after the window is
        // drawn again.
        places.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        drawWindow(sheet.requireDialog().window!!.decorView)
        places.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.znp_wfi_v_set_default).performClick()
        // The reload shows up on the server as a home request whose query names danang.
        waitFor { server.requests.any { it.contains("/api/home?") && it.contains("location=danang") } }
    }
}
