package unnamed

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

    fun fetchSearch(keyword: String, page: String): bn4<ApiResponse> {
        return api.m(keyword, page)
    }

    fun fetchCategory(categoryName: String): bn4<CategoryResponse> {
        return api.c(categoryName)
    }

    fun fetchTopic(topic: String, page: Int): bn4<TopicResponse> {
        // The page size is fixed at 50. Callers choose only the page.
        return api.i(topic, page, 50)
    }

    fun fetchByIds(ids: List<String>): bn4<ByIdsResponse> {
        // IDs are joined with commas and no spaces: ["1","2"] becomes "1,2", and an empty list
        // becomes "".
        return api.j(ids.joinToString(","))
    }

    fun fetchNews(keyword: String): bn4<NewsResponse> {
        return api.n(keyword)
    }

    fun fetchAlbums(location: String, group: String, songId: String, newsContent: String, referLink: String, referTitle: String): bn4<SubmitResponse> {
        return api.e(location, group, songId, newsContent, referLink, referTitle)
    }

    fun fetchStories(storyId: String, page: Int): bn4<ArticleDetailResult> {
        // The page size is fixed at 20, and the last argument is always an empty string.
        return api.b(storyId, page, 20, "")
    }

    fun fetchHighlights(location: String, group: String): bn4<ArticleDetailResult> {
        return api.o(location, group)
    }

    fun fetchPlaylist(location: String, page: Int): bn4<StoriesResponse> {
        return api.q(location, page, 50)
    }

    fun fetchUserInfo(location: String, group: String): bn4<UserInfoResponse> {
        return api.k(location, group)
    }

    fun fetchDetail(postId: String): bn4<CommentResponse> {
        return api.p(postId)
    }

    fun fetchDetailById(postId: String): bn4<CommentResponse> {
        return api.f(postId, "-1")
    }

    fun fetchComments(postId: Int): bn4<CommentsResponse> {
        return api.d(postId, 20)
    }

    fun fetchTopicNews(location: Int): bn4<NewsPageResponse> {
        return api.t(location, 50)
    }

    fun fetchHomeFeed(): bn4<HomeFeedResponse> {
        return api.s()
    }

    fun fetchPagedList(location: String, page: Int): bn4<NewsPageResponse> {
        return api.g(location, page, 50)
    }

    fun fetchCollection(location: Int): fn4<HomePageEntity> {
        return pageCache.a(location)
    }

    fun fetchVideos(location: String, typeCategory: String, duration: Int, group: String, fields: String, page: Int): bn4<VideoResponse> {
        // The page size is fixed at 20.
        return api.a(location, typeCategory, duration, group, fields, page, 20)
    }

    fun fetchRelatedVideos(page: Int, location: String, group: String, cateIds: String): bn4<ResponseWrapper> {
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

    fun fetchConfig(config: String): fn4<ArticleDetailStoredEntity> {
        return configStore.b(config)
    }

    fun fetchAllConfigs(): fn4<List<ArticleDetailStoredEntity>> {
        return configStore.a()
    }

    fun submitData(feedback: String, username: String, id: String): bn4<Any> {
        return api.h(feedback, username, id)
    }

    fun saveItem(entity: BookmarkRequest): vm4 {
        return database.f(entity)
    }

    fun saveItems(entities: List<BookmarkRequest>): vm4 {
        return database.g(entities)
    }

    fun isSaved(id: String): fn4<Boolean> {
        return database.n(id)
    }

    fun removeItem(id: String): vm4 {
        return database.e(id)
    }

    fun removeItems(entities: List<HistoryEntity>): vm4 {
        return database.d(entities)
    }

    fun getItems(): fn4<List<HistoryEntity>> {
        return database.h()
    }

    fun getAllItems(): fn4<List<BookmarkRequest>> {
        return database.i()
    }

    fun getFavorites(): fn4<List<HistoryEntity>> {
        return database.j()
    }

    fun updateItem(entity: HistoryEntity): vm4 {
        return database.l(entity)
    }

    fun deleteItem(id: String): vm4 {
        return database.c(id)
    }

    fun countFavorites(): fn4<Int> {
        return database.k()
    }

    fun countUnread(): fn4<Int> {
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

    fun sendFeedback(subject: String, error: String, feedback: String): bn4<FeedbackResponse> {
        // Error and feedback are URL-encoded as UTF-8, so spaces become '+'. The subject is passed
        // as it is.
        return api.r(subject, "content", URLEncoder.encode(error, "UTF-8"), URLEncoder.encode(feedback, "UTF-8"))
    }

}
