/*
 * Gives screens one entry point for news, comments, bookmarks, history and feedback. Each call
 * goes to the network api or to one of three local DAOs. Some network results are copied into
 * local storage as they pass through, so the get...Stored and getHomePage reads can serve them
 * later. The query map for location articles is built here with putIfNotEmpty.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.Completable
import android.text.TextUtils
import java.net.URLEncoder
import java.util.HashMap
import javax.inject.Inject
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.service.PreloadArticleContentService

/**
 * Thin facade over api, database, pageCache and articleStore. Each method returns the callee's
 * result unchanged and adds only fixed arguments such as page sizes; the home pages and article
 * details fetched are also stored in pageCache and articleStore.
 */
class NewsRepository @Inject constructor(
    private val api: ApiService,
    private val database: CommentDao,
    private val pageCache: HomepageDao,
    private val articleStore: ArticleDetailDao
) {

    fun getPnid(token: String, pnid: String): Observable<PnidResponse> {
        return api.m(token, pnid)
    }

    /**
     * doOnNext runs the insert for each emission before subscribers receive it. A response with
     * null data is passed on but not stored, and each stored entry carries the time of fetching.
     */
    fun getArticle(articleId: String): Observable<ArticleResponse> {
        // The detail is also stored, for the article screen to read when offline.
        return api.c(articleId).doOnNext { response ->
            response.data?.let { articleStore.insert(listOf(ArticleDetailStoredEntity(articleId, System.currentTimeMillis(), it))) }
        }
    }

    fun getTopicPage(topic: String, page: Int): Observable<TopicResponse> {
        return api.i(topic, page, 50)
    }

    /**
     * The ids are sent as one comma-joined string, so ["12", "34"] becomes "12,34" and an empty
     * list becomes "". All entries from one response share a single timestamp.
     */
    fun fetchByIds(ids: List<String>): Observable<ApiResult> {
        return api.j(ids.joinToString(",")).doOnNext { response ->
            val time = System.currentTimeMillis()
            articleStore.insert(response.data.orEmpty().map { ArticleDetailStoredEntity(it.id.toString(), time, it) })
        }
    }

    fun sendTracking(url: String): Observable<TrackingResponse> {
        return api.n(url)
    }

    fun submitComment(articleId: String, userId: String?, userName: String?, avatar: String?, content: String, parentId: String?): Observable<SubmitResponse> {
        return api.e(articleId, userId, userName, avatar, content, parentId)
    }

    fun getComments(articleId: String, page: Int): Observable<ArticleDetailResult> {
        return api.b(articleId, page, 20, "")
    }

    fun getReplies(articleId: String, commentId: String): Observable<ArticleDetailResult> {
        return api.o(articleId, commentId)
    }

    /**
     * Goes through getCategoryPage, so its rows also get postTime set.
     */
    fun getCategoryFeedWithAds(categoryId: String, page: Int): Observable<AdFeedResponse> {
        return getCategoryPage(categoryId, page)
    }

    fun getLatestFeedWithAds(page: Int): Observable<AdFeedResponse> {
        return api.t(page, 50)
    }

    fun getWeather(location: String, group: String): Observable<WeatherResponse> {
        return api.k(location, group)
    }

    fun likeComment(commentId: String): Observable<CommentResponse> {
        return api.p(commentId)
    }

    fun dislikeComment(commentId: String): Observable<CommentResponse> {
        // The reaction value "-1" is sent as a fixed argument.
        return api.f(commentId, "-1")
    }

    fun fetchComments(postId: Int): Observable<CommentsResponse> {
        return api.d(postId, 20)
    }

    fun getLatestPage(page: Int): Observable<LatestResponse> {
        // The latest videos are the video list of no category.
        return api.q("", page, 50)
    }

    fun getAppConfig(): Observable<AppConfigResponse> {
        return api.s()
    }

    /**
     * Rows whose data or article list is null are skipped. postTime is overwritten on each
     * emission.
     */
    fun getCategoryPage(categoryId: String, page: Int): Observable<CategoryResponse> {
        return api.g(categoryId, page, 50)
            // Plain Gson reads this list, so its rows get their display time here, as the feed parsers give it.
            .doOnNext { response -> response.data?.articles?.forEach { it.postTime = TimeAgoFormatter.formatPostTimeWithDays(it.published) } }
    }

    fun getHomePage(location: Int): Single<HomePageEntity> {
        return pageCache.a(location)
    }

    fun search(keyword: String?, type: String?, searchType: Int, date: String?, category: String?, page: Int): Observable<SearchResponse> {
        return api.a(keyword, type, searchType, date, category, page, 20)
    }

    /**
     * With page 2, location "hn", group "" and cateIds "1,3", the map becomes p=2, c=50,
     * location=hn, preset=480, cateIds=1,3. The empty group is not added.
     */
    fun getLocationArticles(page: Int, location: String, group: String, cateIds: String): Observable<ResponseWrapper> {
        val params = createParams()
        putIfNotEmpty(params, "p", page.toString())
        putIfNotEmpty(params, "c", "50")
        putIfNotEmpty(params, "location", location)
        putIfNotEmpty(params, "group", group)
        putIfNotEmpty(params, "preset", "480")
        putIfNotEmpty(params, "cateIds", cateIds)
        addCommonParams(params)
        // The page is also stored, for getHomePage to read when offline.
        return api.l(params).doOnNext { response ->
            pageCache.insert(HomePageEntity(page, response.data))
            // The details of the page's articles are fetched ahead for reading offline.
            val ids = response.data?.sections.orEmpty().flatMap { section -> section.articles.map { it.id } }.distinct()
            // The ids are deduplicated across sections, so an article listed in two sections is
            // preloaded once.
            PreloadArticleContentService.start(ZingNewsApplication.instance(), ArrayList(ids))
        }
    }

    fun getStoredArticle(articleId: String): Single<ArticleDetailStoredEntity> {
        return articleStore.b(articleId)
    }

    fun getStoredArticles(): Single<List<ArticleDetailStoredEntity>> {
        return articleStore.a()
    }

    fun submitData(feedback: String, username: String, id: String): Observable<Any> {
        return api.h(feedback, username, id)
    }

    fun saveBookmark(entity: BookmarkRequest): Completable {
        return database.f(entity)
    }

    fun saveBookmarks(entities: List<BookmarkRequest>): Completable {
        return database.g(entities)
    }

    fun isBookmarked(id: String): Single<Boolean> {
        return database.n(id)
    }

    fun deleteBookmark(id: String): Completable {
        return database.e(id)
    }

    fun removeFromHistory(entities: List<HistoryEntity>): Completable {
        return database.d(entities)
    }

    val history: Single<List<HistoryEntity>>
        get() = database.h()

    val bookmarks: Single<List<BookmarkRequest>>
        get() = database.i()

    val favorites: Single<List<HistoryEntity>>
        get() = database.j()

    fun addToHistory(entity: HistoryEntity): Completable {
        return database.l(entity)
    }

    fun deleteHistory(id: String): Completable {
        return database.c(id)
    }

    fun getBookmarkCount(): Single<Int> {
        return database.k()
    }

    val historyCount: Single<Int>
        get() = database.m()

    fun clearHistory(): Completable {
        return database.b()
    }

    fun clearBookmarks(): Completable {
        return database.a()
    }

    /**
     * Each call returns a new, empty map, so separate requests never share parameters.
     */
    fun createParams(): HashMap<String, String> {
        return HashMap<String, String>()
    }

    /**
     * Returns the same map with no entries added.
     */
    fun addCommonParams(params: HashMap<String, String>): HashMap<String, String> {
        return params
    }

    /**
     * TextUtils.isEmpty is true for null or zero length, so an entry is added only when both key
     * and value have at least one character. An existing value under the key is replaced.
     */
    fun putIfNotEmpty(params: HashMap<String, String>, key: String, value: String) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params[key] = value
        }
    }

    /**
     * Only error and feedback are form-encoded, as UTF-8. "a b&c" becomes "a+b%26c", while subject
     * goes as given.
     */
    fun sendFeedback(subject: String, error: String, feedback: String): Observable<FeedbackResponse> {
        return api.r(subject, "content", URLEncoder.encode(error, "UTF-8"), URLEncoder.encode(feedback, "UTF-8"))
    }

}
