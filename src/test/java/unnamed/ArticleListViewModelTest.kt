package unnamed

import com.ralravel.znews.waitFor

import com.ralravel.znews.AppHost
import com.ralravel.znews.application.ZingNewsApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/** The category/topic/latest list view model against the stand-in news server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArticleListViewModelTest {
    private val host = AppHost()
    private val server = host.news

    @After
    fun tearDown() = host.close()

    private fun viewModel(): ArticleListViewModel {
        val vm = ArticleListViewModel()
        BaseViewModelMembersInjector.injectRepository(vm, (RuntimeEnvironment.getApplication() as ZingNewsApplication).dataRepository)
        return vm
    }

    @Test
    fun categoryLoadsItsFirstPageAndThenAsksForTheNext() {
        val vm = viewModel()
        val pages = mutableListOf<List<Article>>()
        val errors = mutableListOf<ErrorData>()
        vm.articlesLiveData.observeForever { pages += it }
        vm.errorLiveData.observeForever { errors += it }
        vm.categoryId = 11

        vm.loadCategory(null)
        waitFor { pages.isNotEmpty() }
        // The app's start stores the ad settings: the page carries slots of the sub-PR zone.
        val (slots, articles) = pages[0].partition { it.adZoneId != null }
        assertTrue(articles.isNotEmpty() && articles.all { a -> a.categories.any { it.id == 11 } })
        assertEquals(listOf("category_native_1"), slots.map { it.adZoneId }.distinct())
        assertEquals(1, pages[0].indexOfFirst { it.adZoneId != null })
        assertEquals("Thời sự", vm.errorMessage.value)
        assertEquals(articles.size, vm.itemCount)

        // The stand-in's category has one page: the next request ends the list with code 1.
        vm.loadCategory(null)
        waitFor { errors.isNotEmpty() }
        assertEquals(1, errors[0].errorCode)
        assertTrue(server.requests.any { it.contains("/api/category?") && it.contains("page=2") })

        // Without a category nothing is requested.
        val none = viewModel()
        none.loadCategory(null)
        assertEquals(2, none.errorLiveData.value!!.errorCode)
    }

    @Test
    fun articlesRepeatedFromTheLastThreeOfThePreviousPageAreDropped() {
        val merge = ArticleListViewModel::class.java.getDeclaredMethod("mergeWithLatest", List::class.java)
        merge.isAccessible = true
        val vm = viewModel()
        fun page(vararg ids: String) = ids.map { id -> Article().apply { this.id = id } }
        fun ids(list: Any?) = (list as List<*>).map { (it as Article).id }

        assertEquals(listOf("a", "b", "c", "d", "e"), ids(merge.invoke(vm, page("a", "b", "c", "d", "e"))))
        // Only c, d and e are remembered: b comes back, d and e are dropped.
        assertEquals(listOf("b", "f", "g"), ids(merge.invoke(vm, page("b", "d", "e", "f", "g"))))
        assertEquals(listOf("h"), ids(merge.invoke(vm, page("f", "g", "h"))))
        // A refresh starts over: its first page keeps the articles of the old tail.
        vm.resetPage()
        assertEquals(listOf("f", "g", "h"), ids(merge.invoke(vm, page("f", "g", "h"))))
    }
}
