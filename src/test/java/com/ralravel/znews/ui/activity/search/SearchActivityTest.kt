/*
 * Drives SearchActivity against the AppHost news server and checks what the screen shows and which
 * search requests the server records. Typing a keyword fills the result tabs, and tapping a result
 * saves the keyword. A blank keyword sends nothing, and history chips show the newest ten
 * keywords, can search, and can be cleared. The advanced sheet's category and date choices narrow
 * the results in dark mode, and the voice button either searches the recognized words or asks for
 * the microphone permission. setUp seeds one category before any test runs. Each test then calls
 * start after its own preferences are set, because the screen reads them when it is created.
 */
package com.ralravel.znews.ui.activity.search

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import com.ralravel.znews.AppHost
import com.ralravel.znews.drawWindow
import com.ralravel.znews.readsOn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.time.Duration
import unnamed.AppPreferences
import unnamed.ArticleHistoryStore
import unnamed.ResultSearchAdapter
import unnamed.ResultSearchFragment

/** The search screen against the stand-in news server: tabs, history chips, advanced filter, voice. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SearchActivityTest {
    private val host = AppHost()
    private val server = host.news
    /**
     * Set by start; each test calls start after setting any preferences the screen reads.
     */
    private lateinit var activity: SearchActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as ZingNewsApplication
                // Seeds a single category with id 13. Its description is the option the filter
                // test picks, so picking it must send cate=13.
                AppPreferences.instance.putString2("CATEGORY_CONFIG", """[{"id":13,"name":"13","description":"Kinh doanh"}]""")
    }

    @After
    fun tearDown() = host.close()

    private fun start() {
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    /** Runs the main looper (with real time for the debounce and the io thread) until done() holds. */
    private fun waitFor(done: () -> Boolean) {
        // Conditions are checked after each 20 ms idle, across 8 s of wall time in total.
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Setting the text starts the search through the screen's own listeners.
     */
    private fun type(text: String) = activity.findViewById<EditText>(R.id.edtSearch).setText(text)

    /**
     * The result list of the tab whose TYPE argument equals type. It is null until that fragment
     * and its view exist.
     */
    private fun tab(type: Int): RecyclerView? = activity.supportFragmentManager.fragments
        .filterIsInstance<ResultSearchFragment>().firstOrNull { it.arguments?.getInt("TYPE") == type }
        ?.view?.findViewById(R.id.rcvResultSearch)

    private fun titles(type: Int): List<String> {
        val list = tab(type)!!
        // Measuring with 0, 0 (unspecified) and laying out at 1080 x 4000 makes the RecyclerView
        // create its rows; only created rows are read.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvResultSearchTitle).text.toString() }
    }

    /**
     * Every recorded request URL that hits the search API, in the order the server received them.
     */
    private fun searches() = server.requests.filter { it.contains("/api/search") }

    @Test
    fun keywordFillsEachTabAndATapSavesIt() {
        start()
        type("miền")
        // Waits until each of the tabs typed 0, 4 and -4 holds at least one item.
        waitFor { listOf(0, 4, -4).all { (tab(it)?.adapter?.itemCount ?: 0) > 0 } }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pagerResultSearch).visibility)
        assertEquals(3, tab(0)!!.adapter!!.itemCount)
        assertEquals(listOf("Chợ nổi miền Tây"), titles(4))
        assertEquals(2, tab(-4)!!.adapter!!.itemCount)
        // No further page is offered for the first tab's results.
        assertFalse((tab(0)!!.adapter as ResultSearchAdapter).hasMore())
        // Tapping a result is what stores the keyword in the search history.
        tab(0)!!.getChildAt(0).performClick()
        waitFor { ArticleHistoryStore.searchHistory.isNotEmpty() }
        assertEquals("miền", ArticleHistoryStore.searchHistory[0].keyword)
    }

    @Test
    fun emptyKeywordDoesNotSearch() {
        start()
        // Only spaces, which must not start a search.
        type("   ")
        // Real sleep lets any delay before searching pass; waitFor { true } then idles the looper
        // once so tasks due by now run.
        Thread.sleep(500)
        waitFor { true }
        assertEquals(emptyList<String>(), searches())
        // The search container stays visible, and the server records no search.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.containerSearch).visibility)
    }

    @Test
    fun historyChipsSearchAndClear() {
        // Twelve keywords are stored, "vàng" last; the chips show ten, with the last one added
        // first.
        for (i in 1..11) ArticleHistoryStore.addSearchKeyword("k$i")
        ArticleHistoryStore.addSearchKeyword("vàng")
        start()
        val chips = activity.findViewById<RecyclerView>(R.id.rcvHistorySearch)
        waitFor { chips.adapter!!.itemCount == 10 }
        chips.measure(0, 0); chips.layout(0, 0, 1080, 2000)
        val first = chips.getChildAt(0)
        assertEquals("vàng", first.findViewById<TextView>(R.id.tvKeyWord).text.toString())
        first.performClick()
        // The chip's search carries the keyword percent-encoded as UTF-8.
        waitFor { searches().any { it.contains("keyword=v%C3%A0ng") } }
        activity.findViewById<View>(R.id.tvClearHistorySearch).performClick()
        // Clearing takes effect at once, with no looper idling needed.
        assertEquals(0, chips.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvClearHistorySearch).visibility)
        assertTrue(ArticleHistoryStore.searchHistory.isEmpty())
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @Test
    fun categoryAndDateFilterNarrowTheResults() {
        // Set before start, so the screen and its sheet open in dark mode.
        AppPreferences.putBoolean("IS_DARK_MODE", true)
        start()
        type("mới")
        // Six results come back before any filter is set.
        waitFor { (tab(0)?.adapter?.itemCount ?: 0) == 6 }
        activity.findViewById<View>(R.id.ivAdvanceSearch).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("AdvanceSearchDialogFragment")?.view?.findViewById<View>(R.id.llAdvanceSearchCategory) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("AdvanceSearchDialogFragment")!!.requireView()
        // Each row opens a list of options, the named option is tapped, and the back arrow returns
        // to the sheet's main view.
        for ((row, option) in listOf(R.id.llAdvanceSearchCategory to "Kinh doanh", R.id.llAdvanceSearchDate to "7 ngày qua")) {
            dialog.findViewById<View>(row).performClick()
            waitFor { dialog.findViewById<RecyclerView>(R.id.rcvAdvanceSearchDetail) != null }
            val options = dialog.findViewById<RecyclerView>(R.id.rcvAdvanceSearchDetail)
            // In dark mode too, the white sheet shows its back arrow and its options' words.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The back arrow is checked by pixel: the colour at its centre must differ from the
            // colour one pixel left of its left edge.
            val back = dialog.findViewById<View>(R.id.ivAdvanceSearchBack)
            val sheet = drawWindow(dialog.rootView)
            val at = IntArray(2).also(back::getLocationInWindow)
            assertTrue(sheet.getPixel(at[0] + back.width / 2, at[1] + back.height / 2) != sheet.getPixel(at[0] - 1, at[1]))
            // The first option's text must read against the sheet.
            assertTrue(readsOn(sheet, options.getChildAt(0).findViewById(R.id.tvAdvanceSearchDetail)))
            // Lays the options out so their row views exist before one is chosen by its text.
            options.measure(0, 0); options.layout(0, 0, 1080, 2000)
            (0 until options.childCount).map { options.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvAdvanceSearchDetail).text.toString() == option }.performClick()
            dialog.findViewById<View>(R.id.ivAdvanceSearchBack).performClick()
            // Back has worked once the options list is gone from the sheet.
            waitFor { dialog.findViewById<RecyclerView>(R.id.rcvAdvanceSearchDetail) == null }
        }
        // The sheet shows the chosen category's description.
        assertEquals("Kinh doanh", dialog.findViewById<TextView>(R.id.tvAdvanceSearchCategory).text.toString())
        dialog.findViewById<View>(R.id.tvSaveAdvanceSearch).performClick()
        // After saving, the filtered search returns two results.
        waitFor { (tab(0)?.adapter?.itemCount ?: 0) == 2 }
        // The latest search request carries both the category id and the date choice.
        assertTrue(searches().last().contains("cate=13") && searches().last().contains("date=7daysago"))
    }

    @Test
    fun voiceResultSearchesItsWords() {
        start()
        // Granted before the click, so the button starts the recognizer instead of asking for the
        // permission.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.findViewById<View>(R.id.ivVoice).performClick()
        // Runs the click's tasks, so the recognizer exists before the shadow is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Robolectric's shadow delivers a recognition result as if the user had spoken.
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("giá vàng")) })
        // Either space encoding counts, since a space may be sent as + or %20.
        waitFor { searches().any { it.contains("keyword=gi%C3%A1+v%C3%A0ng") || it.contains("keyword=gi%C3%A1%20v%C3%A0ng") } }
        // The spoken words are also put into the search box.
        assertEquals("giá vàng", activity.findViewById<EditText>(R.id.edtSearch).text.toString())
    }

    @Test
    fun microphoneAsksForItsPermissionFirst() {
        start()
        // Denied before the click, so the button must request the permission.
        shadowOf(activity.application).denyPermissions(Manifest.permission.RECORD_AUDIO)
        activity.findViewById<View>(R.id.ivVoice).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // The request is made with request code 1.
        assertEquals(1, request.requestCode)
    }
}
