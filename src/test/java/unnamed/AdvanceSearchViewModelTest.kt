/*
 * Drives AdvanceSearchViewModel against the news server that AppHost exposes, and reads it through
 * the application's own data repository. It checks the results of each search tab, the request for
 * a second page, and the keyword history. Each view-model call posts its result to a LiveData from
 * another thread. So await records the current value, starts the load, and idles the main looper
 * until a different non-null value arrives. search picks which LiveData to watch from the type
 * code, and the host is closed after every test.
 */
package unnamed

import android.os.Looper
import androidx.lifecycle.LiveData
import com.ralravel.znews.AppHost
import com.ralravel.znews.application.ZingNewsApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The search view model against the stand-in news server: tabs, paging and history (the filters: SearchActivityTest). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdvanceSearchViewModelTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host, and
     * tearDown closes it.
     */
    private val host = AppHost()
    private val server = host.news
    /**
     * The repository comes from the Robolectric application rather than being built here, so
     * searches go through the data layer the app itself uses.
     */
    private val viewModel = AdvanceSearchViewModel().apply {
        dataRepository = (RuntimeEnvironment.getApplication() as ZingNewsApplication).dataRepository
    }

    @After
    fun tearDown() = host.close()

    /** Runs the main looper until the live data holds a new value (the calls go through the io thread). */
    private fun <T> LiveData<T>.await(load: () -> Unit): T {
        val before = value
        load()
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The check is by identity, not equality, so a reload that returns an equal but new
            // list still counts as new. The null check skips the empty starting state.
            if (value !== before && value != null) return value!!
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    private fun search(type: Int, page: Int = 1): List<Long> {
        // Code 4 reads the video tab and -4 the special tab. Every other code, 0 included, reads
        // the normal tab.
        val results = when (type) { 4 -> viewModel.videoResults; -4 -> viewModel.specialResults; else -> viewModel.normalResults }
        return results.await { viewModel.loadSearchResults(type, page) }.map { it.id }
    }

    @Test
    fun keywordFindsItsArticlesInEachTabAndPagesOn() {
        viewModel.updateKeyword("miền")
        assertEquals(listOf(1001L, 1010L, 1005L), search(0))
        assertEquals(listOf(1010L), search(4))
        assertEquals(listOf(1001L, 1005L), search(-4))
        // A second page asks the server for page 2 of the same search; 3 hits leave it empty.
        assertEquals(emptyList<Long>(), search(0, 2))
        assertTrue(server.requests.any { it.contains("page=2") && it.contains("search_type=0") })
    }

    @Test
    fun historyKeepsTheTenNewestAndClears() {
        val history = viewModel.keywordSuggestions
        // Eleven distinct keywords are saved, one more than the history keeps, so the oldest one,
        // k1, has to go.
        for (i in 1..11) history.await { viewModel.updateKeyword("k$i"); viewModel.loadSuggestions() }
        // Entering k5 again moves it to the front instead of adding a second copy. The list
        // therefore stays at ten, with k5 first and no k1.
        val again = history.await { viewModel.updateKeyword("k5"); viewModel.loadSuggestions() }
        assertEquals(listOf("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), again.map { it.keyword })
        viewModel.clearHistory()
        assertEquals(emptyList<KeywordHistoryEntity>(), history.await { viewModel.loadHistory() })
    }
}
