/*
 * Runs ArticleViewModel2, built through its factory around the application repository, against the
 * news server. Loading article 1001 fills the article, content and bookmark LiveData, sends a
 * tracking hit and writes a history row. Two bookmark toggles then switch the stored state on and
 * back off. waitFor polls because these results arrive asynchronously, and the repository reads
 * here are subscribed on the io scheduler.
 */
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
import io.reactivex.schedulers.Schedulers
import org.robolectric.annotation.experimental.LazyApplication

/** The article screen's view model against the stand-in news server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArticleViewModel2Test {
    private val host = AppHost()
    private val server = host.news

    @After
    fun tearDown() = host.close()

    @Test
    fun loadsAnArticlesContentAndTogglesItsBookmark() {
        val app = RuntimeEnvironment.getApplication() as ZingNewsApplication
        val repository = app.dataRepository
        val vm = ArticleViewModel2Factory.create { repository }.get()

        vm.articleId = "1001"
        // Set before the load, because the tracking hit checked below carries this position.
        vm.position = "articledetail"
        vm.loadArticleContent(app, null, false)
        waitFor { vm.contentLiveData.value != null && vm.bookmarkLiveData.value != null }
        assertEquals(1001L, vm.articleLiveData.value!!.id)
        assertTrue(vm.contentLiveData.value!!.isNotEmpty())
        assertEquals(false, vm.bookmarkLiveData.value)
        // The tracking URL of the article is sent with the screen's position.
        waitFor { server.trackingHits.any { it["position"] == "articledetail" } }
        // Reading it wrote a history row (the database is read off the main thread).
        waitFor { repository.history.subscribeOn(Schedulers.io()).blockingGet().any { it.id == "1001" } }

        vm.toggleBookmark()
        // The LiveData changes at once, while the stored bookmark is written later, hence the wait
        // that follows.
        assertEquals(true, vm.bookmarkLiveData.value)
        waitFor { repository.isBookmarked("1001").subscribeOn(Schedulers.io()).blockingGet() }
        vm.toggleBookmark()
        waitFor { !repository.isBookmarked("1001").subscribeOn(Schedulers.io()).blockingGet() }
    }
}
