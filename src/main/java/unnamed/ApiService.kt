/*
 * Retrofit builds each request from the annotations: @GET methods send their arguments as query
 * parameters, and @FormUrlEncoded @POST methods send them as form fields. Each call returns an
 * RxJava Observable that sends nothing until it is subscribed and then emits the parsed body.
 * Several paths are declared more than once with different parameters: api/comments three times,
 * and api/latest, api/feedback, api/comment/like and api/push/register twice each.
 */
package unnamed

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The news server's API (Retrofit). The paths are relative to the base URL set in AppModule;
 * the stand-in server in stubs/ serves the same (stubs/src/main/resources/newsserver/API.md).
 */
interface ApiService {

    @GET("api/search")
    fun a(@Query("keyword") keyword: String?, @Query("type") type: String?, @Query("search_type") searchType: Int,
          @Query("date") date: String?, @Query("cate") cate: String?, @Query("page") page: Int, @Query("count") count: Int): Observable<SearchResponse>

    /**
     * Sends page, count and a required parent on the same path as d and o.
     */
    @GET("api/comments")
    fun b(@Query("id") id: String, @Query("page") page: Int, @Query("count") count: Int, @Query("parent") parent: String): Observable<ArticleDetailResult>

    @GET("api/article")
    fun c(@Query("id") id: String): Observable<ArticleResponse>

    /**
     * Takes id as an Int and sends no page or parent.
     */
    @GET("api/comments")
    fun d(@Query("id") id: Int, @Query("count") count: Int): Observable<ArticleDetailResult>

    /**
     * Retrofit omits a form field whose value is null, so only id is sure to be in the body.
     */
    @FormUrlEncoded
    @POST("api/comment")
    fun e(@Field("id") id: String, @Field("userid") userId: String?, @Field("username") userName: String?, @Field("avatar") avatar: String?,
          @Field("content") content: String?, @Field("parent") parent: String?): Observable<SubmitResponse>

    @FormUrlEncoded
    @POST("api/comment/like")
    fun f(@Field("comment_id") commentId: String, @Field("value") value: String): Observable<CommentResponse>

    @GET("api/category")
    fun g(@Query("id") id: String, @Query("page") page: Int, @Query("count") count: Int): Observable<CategoryResponse>

    /**
     * The Any result type means no response model is declared for this call.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    fun h(@Field("feedback") feedback: String, @Field("username") username: String, @Field("id") id: String): Observable<Any>

    @GET("api/topic")
    fun i(@Query("id") id: String, @Query("page") page: Int, @Query("count") count: Int): Observable<TopicResponse>

    @GET("api/articles")
    fun j(@Query("ids") ids: String): Observable<ApiResult>

    @GET("api/weather")
    fun k(@Query("location") location: String, @Query("ext") ext: String): Observable<WeatherResponse>

    /**
     * Each entry becomes a query parameter; Retrofit rejects a null key or value with an
     * exception.
     */
    @GET("api/home")
    fun l(@QueryMap params: Map<String, String>): Observable<ResponseWrapper>

    @FormUrlEncoded
    @POST("api/push/register")
    fun m(@Field("token") token: String, @Field("pnid") pnid: String): Observable<PnidResponse>

    @GET
    fun n(@Url url: String): Observable<TrackingResponse>

    @GET("api/comments")
    fun o(@Query("id") id: String, @Query("parent") parent: String): Observable<ArticleDetailResult>

    /**
     * Same path as f, but without the value field.
     */
    @FormUrlEncoded
    @POST("api/comment/like")
    fun p(@Field("comment_id") commentId: String): Observable<CommentResponse>

    @GET("api/videos")
    fun q(@Query("id") id: String, @Query("page") page: Int, @Query("count") count: Int): Observable<FeedResponse>

    /** sendFeedback URL-encodes error and feedback itself, so they go out as they are. */
    @FormUrlEncoded
    @POST("api/feedback")
    fun r(@Field("subject") subject: String, @Field("kind") kind: String, @Field(value = "error", encoded = true) error: String,
          @Field(value = "feedback", encoded = true) feedback: String): Observable<FeedbackResponse>

    @GET("api/config")
    fun s(): Observable<AppConfigResponse>

    @GET("api/latest")
    fun t(@Query("page") page: Int, @Query("count") count: Int): Observable<ArticleListResponse>

    /**
     * Sends the same request as t.
     */
    @GET("api/latest")
    fun getArticleList(@Query("page") page: Int, @Query("count") count: Int): Observable<ArticleListResponse>

    /**
     * Sends the same request as m.
     */
    @FormUrlEncoded
    @POST("api/push/register")
    fun registerPush(@Field("token") token: String, @Field("pnid") pnid: String): Observable<PnidResponse>
}
