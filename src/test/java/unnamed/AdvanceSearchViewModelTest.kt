package unnamed

import android.os.Looper
import android.preference.PreferenceManager
import androidx.lifecycle.LiveData
import com.ralravel.znews.application.ZingNewsApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.newsserver.NewsServer

/** The search view model against the stand-in news server: tabs, paging, filters and history. */
@RunWith(RobolectricTestRunner::class)
class AdvanceSearchViewModelTest {
    private val server = NewsServer(0).start()
    private val viewModel = AdvanceSearchViewModel()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as ZingNewsApplication
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NEWS_API_BASE_URL", server.baseUrl).commit()
        val module = AppModule()
        val client = module.provideOkHttpClient(module.provideCache(), module.provideLoggingInterceptor(),
            module.provideLocalSource(module.provideStorage(), module.provideDataStore()))
        val api = ServiceFactory().createZingNewsService(module.provideRetrofit(client, module.provideGson()))
        val database = DatabaseModule().provideDatabase(app)
        viewModel.dataRepository = NewsRepository(api, database.commentDao(), database.homepageDao(), database.articleDetailDao())
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper until the live data holds a new value (the calls go through the io thread). */
    private fun <T> LiveData<T>.await(load: () -> Unit): T {
        val before = value
        load()
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (value !== before && value != null) return value!!
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    private fun search(type: Int, page: Int = 1): List<Long> {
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
    fun appliedCategoryAndDateNarrowTheResults() {
        AppPreferences.instance.putString2("CATEGORY_CONFIG", """[{"id":13,"name":"13","description":"Kinh doanh"}]""")
        viewModel.updateKeyword("mới")
        assertEquals(6, search(0).size)
        viewModel.loadSearchOptions()
        val end = System.currentTimeMillis() + 5000
        while (viewModel.categories == null && System.currentTimeMillis() < end) Thread.sleep(10)
        viewModel.saveSearchData()
        viewModel.categorySelection.value = viewModel.categories!![0]
        viewModel.dateSelection.value = viewModel.dateOptions.first { it.code == "7daysago" }
        viewModel.applyAdvanceSearch()
        assertEquals(listOf(1005L, 1013L), search(0))
    }

    @Test
    fun historyKeepsTheTenNewestAndClears() {
        val history = viewModel.keywordSuggestions
        for (i in 1..11) history.await { viewModel.updateKeyword("k$i"); viewModel.loadSuggestions() }
        val again = history.await { viewModel.updateKeyword("k5"); viewModel.loadSuggestions() }
        assertEquals(listOf("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), again.map { it.keyword })
        viewModel.clearHistory()
        assertEquals(emptyList<KeywordHistoryEntity>(), history.await { viewModel.loadHistory() })
    }
}
