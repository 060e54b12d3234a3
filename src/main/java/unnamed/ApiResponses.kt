package unnamed

import com.google.gson.annotations.SerializedName
import com.ralravel.znews.data.models.entities.CommentEntity

/**
 * The news server answers `{"data": ..., "message": ...}`; each response names the type of its data.
 */
open class DataResponse<T> {
    @SerializedName("data")
    val data: T? = null

    @SerializedName("message")
    val message: String? = null
}

/** A page of list articles; message is the category or topic name where the list has one. */
class ArticleListData(
    @SerializedName("articles") var articles: ArrayList<Article>? = null,
    @SerializedName("message") var message: String? = null
)

class ArticleListResponse : DataResponse<ArticleListData>()

typealias CategoryResponse = ArticleListResponse
typealias TopicResponse = ArticleListResponse
typealias LatestResponse = FeedResponse

/** The video lists (FeedResponseAdapter reads `data` as the article list itself). */
class FeedResponse {
    var data: ArticleListData? = null

    var trackUrl: String? = null
}

typealias AdFeedResponse = ArticleListResponse

class CommentsData(
    @SerializedName("comments") var comments: ArrayList<CommentEntity>? = null,
    @SerializedName("total") var total: Int = 0
)

/** A page of comments, or one comment's replies. */
class ArticleDetailResult : DataResponse<CommentsData>()

typealias CommentsResponse = ArticleDetailResult

/** The replies loaded for one comment. */
class CommentsResult {
    var commentId: String? = null

    var replies: ArrayList<CommentEntity>? = null
}

/** The stored comment after a post. */
class SubmitResponse : DataResponse<CommentEntity>()

/** The answer to a like or dislike: status 1 like, 2 dislike; isLike is set by the caller. */
class CommentData(
    @SerializedName("status") var status: Int = 0,
    @SerializedName("count") var count: Int = 0,
    @SerializedName("likecount") var likeCount: Int = 0,
    @SerializedName("dislikecount") var dislikeCount: Int = 0,
    @SerializedName("commentid") var commentId: String? = null,
    var isLike: Boolean = false
)

class CommentResponse : DataResponse<CommentData>()

class SearchData(
    @SerializedName("contents") var contents: ArrayList<ArticleSearchEntity>? = null,
    @SerializedName("total") var total: Int = 0
)

class SearchResponse : DataResponse<SearchData>()

class WeatherData(@SerializedName("locations") var locations: ArrayList<LocationItem> = ArrayList())

class WeatherResponse : DataResponse<WeatherData>()

class AppConfigResponse : DataResponse<AppConfig>()

class PnidData(@SerializedName("pnid") var pnid: String = "")

class PnidResponse : DataResponse<PnidData>()

typealias TokenResponse = PnidResponse

class StatusData(@SerializedName("status") var status: Int = 0)

class TrackingResponse : DataResponse<StatusData>()

class FeedbackResponse : DataResponse<StatusData>()

typealias ReportResult = FeedbackResponse
