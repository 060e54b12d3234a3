/*
 * Exercises NewsRepository, as the application builds it, against the news server held by AppHost
 * and the app's Room database. It covers paged lists and the home page, article detail and its
 * stored copies, comments, and search. It also covers weather and config, the push id, tracking
 * and feedback, and bookmarks and history. Observables are blocked on for their first value.
 * Singles and Completables subscribe on the io scheduler before blocking, so database work, which
 * Room refuses on the main thread, runs elsewhere. Results are checked both as returned and as the
 * server recorded them.
 */
package unnamed

import com.ralravel.znews.AppHost
import com.ralravel.znews.application.ZingNewsApplication
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/** NewsRepository through the app's network stack against the stand-in server, and Room. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NewsRepositoryTest {
    private val host = AppHost()
    private val server = host.news
    /**
     * The application's own repository, so its real network and database wiring is used.
     */
    private val repository: NewsRepository = (RuntimeEnvironment.getApplication() as ZingNewsApplication).dataRepository

    @After
    fun tearDown() = host.close()

    /**
     * Takes only the first emission and sets no scheduler.
     */
    private fun <T : Any> Observable<T>.get(): T = blockingFirst()
    private fun <T : Any> Single<T>.get(): T = subscribeOn(Schedulers.io()).blockingGet()
    private fun Completable.await(): Unit = subscribeOn(Schedulers.io()).blockingAwait()

    @Test
    fun listsArePagedAndTheHomePageIsStored() {
        val category = repository.getCategoryPage("thoi-su", 1).get().data!!
        assertEquals("Thời sự", category.message)
        // Every article must be tagged with the requested category slug.
        assertTrue(category.articles!!.all { a -> a.categories.any { it.slug == "thoi-su" } })
        // The Latest tab's feeds list articles (a category's own, the newest); the Video tab's newest, videos.
        assertEquals(category.articles!!.map { it.id }, repository.getCategoryFeedWithAds("thoi-su", 1).get().data!!.articles!!.map { it.id })
        assertFalse(repository.getLatestFeedWithAds(1).get().data!!.articles!!.all { it.meta.isVideo })
        assertTrue(repository.getLatestPage(1).get().data!!.articles!!.all { it.meta.isVideo })

        // With empty third and fourth arguments, the response for hanoi must carry a hashtag
        // section with topics and exactly one location, hanoi.
        val home = repository.getLocationArticles(1, "hanoi", "", "").get().data!!
        assertTrue(home.sections.any { it.type == "hashtag" && it.hashTags.isNotEmpty() })
        assertEquals(listOf("hanoi"), home.locations.map { it.code })
        // getHomePage must give the same section ids, in order, as the fetch above.
        assertEquals(home.sections.map { it.id }, repository.getHomePage(1).get().homeData!!.sections.map { it.id })
        // The uid header goes out as a query parameter too.
        assertTrue(server.requests.any { it.contains("/api/home?") && it.contains("uid=") })
    }

    @Test
    fun detailIsFetchedAndStored() {
        // Fetching 1001 also stores it, so the stored copy can be read next.
        assertEquals(1001L, repository.getArticle("1001").get().data!!.id)
        assertEquals(1001L, repository.getStoredArticle("1001").get().article!!.id)
        repository.fetchByIds(listOf("1002", "1003")).get()
        // fetchByIds adds 1002 and 1003 beside 1001, so the stored set holds all three.
        assertEquals(setOf("1001", "1002", "1003"), repository.getStoredArticles().get().map { it.id }.toSet())
    }

    @Test
    fun commentsArePostedLikedAndListed() {
        val posted = repository.submitComment("1001", "u1", "Tester", null, "Bình luận mới", null).get().data!!
        val page = repository.getComments("1001", 1).get().data!!.comments!!
        // The newest comment comes first on page 1.
        assertEquals(posted.id, page[0].id)
        // One like on a fresh comment gives a count of 1; the dislike is counted separately.
        assertEquals(1, repository.likeComment(posted.id!!).get().data!!.likeCount)
        assertEquals(1, repository.dislikeComment(posted.id!!).get().data!!.dislikeCount)
        // Passing posted.id as the parent makes this a reply, which getReplies lists.
        repository.submitComment("1001", "u1", "Tester", null, "Trả lời", posted.id).get()
        assertEquals(listOf("Trả lời"), repository.getReplies("1001", posted.id!!).get().data!!.comments!!.map { it.content })
    }

    @Test
    fun searchFiltersByKeyword() {
        val hits = repository.search("gia vang", "1", 0, "alltime", "0", 1).get().data!!.contents!!
        assertTrue(hits.isNotEmpty())
        // The query written without marks must still match texts that have them: every hit has
        // vàng in its title or summary.
        assertTrue(hits.all { it.title!!.contains("vàng", ignoreCase = true) || it.summary!!.contains("vàng", ignoreCase = true) })
        // The same query with 4 as the third argument yields nothing.
        assertTrue(repository.search("gia vang", "1", 4, "alltime", "0", 1).get().data!!.contents!!.isEmpty())
    }

    @Test
    fun weatherAndConfigAreRead() {
        val hanoi = repository.getWeather("hanoi", "week").get().data!!.locations.single()
        assertEquals("Hà Nội", hanoi.name)
        assertTrue(hanoi.Next.isNotEmpty())
        val config = repository.getAppConfig().get().data!!
        assertTrue(config.screen.video.menu.isNotEmpty())
        assertTrue(config.categories.isNotEmpty())
    }

    @Test
    fun pushTrackingAndFeedbackReachTheServer() {
        val pnid = repository.getPnid("token-1", "").get().data!!.pnid
        // The same token yields the same pnid on a second call.
        assertEquals(pnid, repository.getPnid("token-1", "").get().data!!.pnid)
        repository.sendTracking(server.baseUrl + "api/tracking?type=article&id=1001&position=home").get()
        // The server records the tracking URL's query parameters; id must arrive as 1001.
        assertEquals("1001", server.trackingHits.single()["id"])
        repository.sendFeedback("1001", "lỗi chính tả & dấu", "sửa giúp").get()
        // The text with & and marks must arrive unchanged, so it is encoded on the way.
        assertEquals("lỗi chính tả & dấu", server.feedback.single()["error"])
    }

    @Test
    fun bookmarksAndHistoryAreKeptInRoom() {
        repository.saveBookmark(BookmarkRequest("1001", "Một", "u1", true, 1L, null, null)).await()
        repository.saveBookmark(BookmarkRequest("1002", "Hai", "u2", false, 2L, null, ArticleAuthor().apply { default = "d" })).await()
        assertTrue(repository.isBookmarked("1001").get())
        assertEquals(2, repository.getBookmarkCount().get())
        val bookmarks = repository.bookmarks.flatMap(BookmarkMapper).get()
        // Hai, saved with time 2, lists before Một, saved with time 1.
        assertEquals(listOf("Hai", "Một"), bookmarks.map { it.title })
        // The author's default value survives the round trip through BookmarkMapper.
        assertEquals("d", bookmarks[0].thumb.default)
        repository.deleteBookmark("1001").await()
        assertFalse(repository.isBookmarked("1001").get())
        repository.clearBookmarks().await()
        assertEquals(0, repository.getBookmarkCount().get())

        repository.addToHistory(HistoryEntity("1003", "Ba", "u3", true, 3L, null, null)).await()
        // Adding 1003 again replaces it rather than duplicating it, keeping the later time 4; with
        // 1004 added the count is 2.
        repository.addToHistory(HistoryEntity("1003", "Ba", "u3", true, 4L, null, null)).await()
        repository.addToHistory(HistoryEntity("1004", "Bốn", "u4", true, 5L, null, null)).await()
        assertEquals(2, repository.historyCount.get())
        repository.deleteHistory("1004").await()
        // After 1004 is deleted only 1003 remains, with time 4, not 3.
        assertEquals(listOf(4L), repository.history.get().map { it.timeRead })
        repository.clearHistory().await()
        assertEquals(0, repository.historyCount.get())
    }
}
