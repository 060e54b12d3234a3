/*
 * Shows MoreOptionsDialogFragment over a host activity that records each listener callback as a
 * string. It then checks which rows each factory shows and what taps and the font slider report.
 * newInstance(true, true, false) gives a sheet with the bookmarked label and no share row.
 * newInstanceFromWebView hides font size, theme and bookmark and keeps share. The font level is
 * read from and written back to AppPreferences under FONT_SIZE_LEVEL.
 */
package unnamed

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralravel.znews.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreOptionsDialogFragmentTest {

    /**
     * Implements OptionsListener so the fragment can call back into its activity; calls keeps the
     * callbacks in order.
     */
    class Host : AppCompatActivity(), MoreOptionsDialogFragment.OptionsListener {
        val calls = mutableListOf<String>()
        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate so the theme applies to the views the activity creates.
            setTheme(R.style.LightTheme)
            super.onCreate(savedInstanceState)
        }
        override fun onBookmarkClick() { calls += "bookmark" }
        override fun onCopyLinkClick() { calls += "copy" }
        override fun onOpenBrowserClick() { calls += "browser" }
        override fun onThemeChanged(isDarkMode: Boolean) { calls += "dark=$isDarkMode" }
        override fun onFontSizeChanged(size: Int) { calls += "font=$size" }
        override fun onShareClick() { calls += "share" }
    }

    private fun show(host: Host, fragment: MoreOptionsDialogFragment): View {
        fragment.show(host.supportFragmentManager, "options")
        // show commits its transaction asynchronously; idling the main looper runs it so the view
        // exists.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    @Test
    fun articleSheetSetsFontSizeAndAsksForTheOtherTheme() {
        // 7 lies outside 0..4, so the slider should start at 1.
        AppPreferences.putInt2("FONT_SIZE_LEVEL", 7)
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val view = show(host, MoreOptionsDialogFragment.newInstance(true, true, false))
        assertEquals(host.getString(R.string.article_detail_setting_bookmarked), view.findViewById<TextView>(R.id.tvMoreOptionsBookmark).text)
        assertEquals(View.GONE, view.findViewById<View>(R.id.containerShare).visibility)
        // Each row is a finger high, its words set in from the edge.
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), 0)
        view.layout(0, 0, 540, view.measuredHeight)
        for (row in listOf(R.id.containerMoreOptionsBookmark, R.id.containerCopyLink, R.id.containerTheme).map { view.findViewById<ViewGroup>(it) })
            // 48 dp in pixels, e.g. 72 px at density 1.5; a first child whose left edge is above 0
            // shows the inset.
            assertTrue(row.height >= 48 * host.resources.displayMetrics.density && row.getChildAt(0).left > 0)
        // A stored level outside 0..4 shows as 1; the five levels are 0..4.
        val seekBar = view.findViewById<SeekBar>(R.id.seekBarFontSize)
        assertEquals(1, seekBar.progress)
        assertEquals(4, seekBar.max)
        seekBar.progress = 4
        assertEquals(4, AppPreferences.getInt2("FONT_SIZE_LEVEL"))
        view.findViewById<View>(R.id.containerTheme).performClick()
        // The slider reports font=4 first, then the theme row reports dark=true, in that order.
        assertEquals(listOf("font=4", "dark=true"), host.calls)
    }

    @Test
    fun webViewSheetOnlySharesCopiesAndOpens() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val view = show(host, MoreOptionsDialogFragment.newInstanceFromWebView(true))
        assertEquals(View.GONE, view.findViewById<View>(R.id.containerFontSize).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.containerTheme).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.containerMoreOptionsBookmark).visibility)
        view.findViewById<View>(R.id.containerShare).performClick()
        // Only share reaches the listener; opening the sheet fires no other callback.
        assertTrue(host.calls == listOf("share"))
    }
}
