package unnamed

import io.reactivex.Observable
import io.reactivex.Single
import android.text.TextUtils
import java.net.URLEncoder
import java.util.HashMap
import javax.inject.Inject

/**
 * Thin facade over api, database, pageCache and configStore. Each method returns the callee's
 * result unchanged and adds only fixed arguments such as page sizes.
 */
class NewsRepository @Inject constructor(
    private val api: ApiService,
    private val database: DatabaseDao,
    private val pageCache: PageCache,
    private val configStore: ConfigStore
) {

    fun fetchSearch(keyword: String, page: String): Observable<ApiResponse> {
        return api.m(keyword, page)
    }

    fun fetchCategory(categoryName: String): Observable<CategoryResponse> {
        return api.c(categoryName)
    }

    fun fetchTopic(topic: String, page: Int): Observable<TopicResponse> {
        // The page size is fixed at 50. Callers choose only the page.
        return api.i(topic, page, 50)
    }

    fun fetchByIds(ids: List<String>): Observable<ByIdsResponse> {
        // IDs are joined with commas and no spaces: ["1","2"] becomes "1,2", and an empty list
        // becomes "".
        return api.j(ids.joinToString(","))
    }

    fun fetchNews(keyword: String): Observable<NewsResponse> {
        return api.n(keyword)
    }

    fun fetchAlbums(location: String, group: String, songId: String, newsContent: String, referLink: String, referTitle: String): Observable<SubmitResponse> {
        return api.e(location, group, songId, newsContent, referLink, referTitle)
    }

    fun fetchStories(storyId: String, page: Int): Observable<ArticleDetailResult> {
        // The page size is fixed at 20, and the last argument is always an empty string.
        return api.b(storyId, page, 20, "")
    }

    fun fetchHighlights(location: String, group: String): Observable<ArticleDetailResult> {
        return api.o(location, group)
    }

    fun fetchPlaylist(location: String, page: Int): Observable<StoriesResponse> {
        return api.q(location, page, 50)
    }

    fun fetchUserInfo(location: String, group: String): Observable<UserInfoResponse> {
        return api.k(location, group)
    }

    fun fetchDetail(postId: String): Observable<CommentResponse> {
        return api.p(postId)
    }

    fun fetchDetailById(postId: String): Observable<CommentResponse> {
        return api.f(postId, "-1")
    }

    fun fetchComments(postId: Int): Observable<CommentsResponse> {
        return api.d(postId, 20)
    }

    fun fetchTopicNews(location: Int): Observable<NewsPageResponse> {
        return api.t(location, 50)
    }

    fun fetchHomeFeed(): Observable<HomeFeedResponse> {
        return api.s()
    }

    fun fetchPagedList(location: String, page: Int): Observable<NewsPageResponse> {
        return api.g(location, page, 50)
    }

    fun fetchCollection(location: Int): Single<HomePageEntity> {
        return pageCache.a(location)
    }

    fun fetchVideos(location: String, typeCategory: String, duration: Int, group: String, fields: String, page: Int): Observable<VideoResponse> {
        // The page size is fixed at 20.
        return api.a(location, typeCategory, duration, group, fields, page, 20)
    }

    fun fetchRelatedVideos(page: Int, location: String, group: String, cateIds: String): Observable<ResponseWrapper> {
        val params = createParams()
        // putIfNotEmpty drops empty values. An empty location, group or cateIds is left out of the
        // request, while page, count and preset are always sent.
        putIfNotEmpty(params, "p", page.toString())
        putIfNotEmpty(params, "c", "50")
        putIfNotEmpty(params, "location", location)
        putIfNotEmpty(params, "group", group)
        putIfNotEmpty(params, "preset", "480")
        putIfNotEmpty(params, "cateIds", cateIds)
        // addCommonParams returns the map as it is, without adding entries.
        addCommonParams(params)
        return api.l(params)
    }

    fun fetchConfig(config: String): Single<ArticleDetailStoredEntity> {
        return configStore.b(config)
    }

    fun fetchAllConfigs(): Single<List<ArticleDetailStoredEntity>> {
        return configStore.a()
    }

    fun submitData(feedback: String, username: String, id: String): Observable<Any> {
        return api.h(feedback, username, id)
    }

    fun saveItem(entity: BookmarkRequest): vm4 {
        return database.f(entity)
    }

    fun saveItems(entities: List<BookmarkRequest>): vm4 {
        return database.g(entities)
    }

    fun isSaved(id: String): Single<Boolean> {
        return database.n(id)
    }

    fun removeItem(id: String): vm4 {
        return database.e(id)
    }

    fun removeItems(entities: List<HistoryEntity>): vm4 {
        return database.d(entities)
    }

    fun getItems(): Single<List<HistoryEntity>> {
        return database.h()
    }

    fun getAllItems(): Single<List<BookmarkRequest>> {
        return database.i()
    }

    fun getFavorites(): Single<List<HistoryEntity>> {
        return database.j()
    }

    fun updateItem(entity: HistoryEntity): vm4 {
        return database.l(entity)
    }

    fun deleteItem(id: String): vm4 {
        return database.c(id)
    }

    fun countFavorites(): Single<Int> {
        return database.k()
    }

    fun countUnread(): Single<Int> {
        return database.m()
    }

    fun clearCache(): vm4 {
        return database.b()
    }

    fun clearUserData(): vm4 {
        return database.a()
    }

    /**
     * A fresh mutable map for each request, so parameters never carry over between calls.
     */
    fun createParams(): HashMap<String, String> {
        return HashMap<String, String>()
    }

    fun addCommonParams(params: HashMap<String, String>): HashMap<String, String> {
        return params
    }

    /**
     * Both key and value must be non-empty, otherwise the map is left unchanged. A repeated key
     * overwrites the earlier value.
     */
    fun putIfNotEmpty(params: HashMap<String, String>, key: String, value: String) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params[key] = value
        }
    }

    fun sendFeedback(subject: String, error: String, feedback: String): Observable<FeedbackResponse> {
        // Error and feedback are URL-encoded as UTF-8, so spaces become '+'. The subject is passed
        // as it is.
        return api.r(subject, "content", URLEncoder.encode(error, "UTF-8"), URLEncoder.encode(feedback, "UTF-8"))
    }

}
