/*
 * Holds comment-screen state for one article and turns repository calls into LiveData updates.
 * Each request's result is observed on the main thread, so its callbacks may set LiveData values
 * directly, and each subscription is added to compositeDisposable. Successes go to comments,
 * replyResult, likedComment or stateLiveData. Failures go to errorLiveData with a request-specific
 * code. articleId must be set before submitting or loading, and page tracks the last comments page
 * requested.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.MutableLiveData
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.constants.Global.RequestErrorCode
import com.ralravel.znews.constants.Global.RequestSuccessCode
import java.net.UnknownHostException
import javax.inject.Inject

open class CommentViewModel @Inject constructor() : BaseViewModel() {

    val comments = MutableLiveData<List<CommentEntity>>()
    val replyResult = MutableLiveData<CommentsResult>()
    var articleId: String = ""
    var page: Int = 0
    /**
     * Parent comment for a reply; null means a new top-level comment.
     */
    var selectedComment: CommentEntity? = null
    val loadingVisible = MutableLiveData<Boolean>()
    val userData = MutableLiveData<AvatarData?>()

    /**
     * Carries a like or dislike result, tagged with the comment id and the direction.
     */
    val likedComment = MutableLiveData<CommentData>()

    init {
        // Missing or unparsable stored data leaves userData null, since parseObject returns null
        // in both cases.
        userData.value = AppPreferences.instance.getString2("USER_DATA").let { JsonUtils.parseObject(it, AvatarData::class.java) }
    }

    /**
     * A null or empty commentId submits a top-level comment and reports with the plain submit
     * codes. Any other value submits a reply and reports with the reply codes.
     */
    fun submitComment(userData : AvatarData?, content: String, commentId: String? = null) {
        dataRepository.submitComment(
            articleId,
            userData?.id,
            userData?.name,
            userData?.avatar,
            content, commentId
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ObserverBase<SubmitResponse>(compositeDisposable) {
            override fun emitError(e: ErrorData) {
                Logger.log("Submit comment error")
                errorLiveData.value =
                    ErrorData(
                        "", if (commentId.isNullOrEmpty()) RequestErrorCode.SUBMIT_CMT_ERROR else RequestErrorCode.SUBMIT_REP_CMT_ERROR
                    )
            }

            override fun emitValue(t: SubmitResponse) {
                Logger.log("Submit comment success")
                stateLiveData.value =
                    PageState(if (commentId.isNullOrEmpty()) RequestSuccessCode.SUBMIT_CMT_SUCCESS else RequestSuccessCode.SUBMIT_REP_CMT_SUCCESS)
            }
        })
    }

    fun dislikeComment(id: String) {
        dataRepository.dislikeComment(id).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ObserverBase<CommentResponse>(compositeDisposable) {
            override fun emitError(e: ErrorData) {
                Logger.log("Dislike comment error: $e")
                errorLiveData.value = ErrorData("", RequestErrorCode.DISLIKE_CMT_ERROR)
            }

            override fun emitValue(t: CommentResponse) {
                Logger.log("Dislike comment response: ${t.data?.status} - ${t.data?.count}")
                // The response data is tagged with the comment id and isLike false before it is
                // published. When the response has no data, null is published.
                likedComment.value = t.data?.also {
                    it.commentId = id
                    it.isLike = false
                }
            }
        })
    }

    fun likeComment(id: String) {
        dataRepository.likeComment(id).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ObserverBase<CommentResponse>(compositeDisposable) {
            override fun emitError(e: ErrorData) {
                Logger.log("Like comment error: $e")
                errorLiveData.value = ErrorData("", RequestErrorCode.LIKE_CMT_ERROR)
            }

            override fun emitValue(t: CommentResponse) {
                Logger.log("Like comment response: ${t.data?.status} - ${t.data?.count}")
                // Same flow as dislikeComment, but isLike is set to true.
                likedComment.value = t.data?.also {
                    it.commentId = id
                    it.isLike = true
                }
            }
        })
    }

    fun loadComments() {
        // page is advanced before the request and rolled back on failure, so a retry asks for the
        // same page. From page 0 the request is for page 1, and an error returns page to 0.
        page += 1
        dataRepository.getComments(articleId, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<ArticleDetailResult>(compositeDisposable) {
                override fun emitError(e: ErrorData) {
                    page -= 1
                    // An unknown host is reported as no connection, which keeps it distinct from
                    // other load failures.
                    errorLiveData.value = ErrorData("", if (e.throwable is UnknownHostException) RequestErrorCode.NO_CONNECTION else RequestErrorCode.GET_CMT_ERROR)
                }

                override fun emitValue(t: ArticleDetailResult) {
                    // Only the first page, and only when it has comments, gets a marker item
                    // flagged isTop at index 0. Each page replaces the value of comments rather
                    // than adding to it.
                    if (page == 1 && t.data?.comments?.isNotEmpty() == true) t.data?.comments?.add(0, CommentEntity(isTop = true))
                    comments.value = t.data?.comments
                }
            })
    }

    fun loadReplies(id: String) {
        dataRepository.getReplies(articleId, id).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverBase<ArticleDetailResult>(compositeDisposable) {
                override fun emitError(e: ErrorData) {
                    // The parent id travels with the error so observers can tell which thread
                    // failed.
                    errorLiveData.value = ErrorData(id, RequestErrorCode.GET_REP_CMT_ERROR)
                }

                override fun emitValue(t: ArticleDetailResult) {
                    // Replies are wrapped with their parent id, so a single LiveData can serve
                    // every thread.
                    val commentsResult = CommentsResult()
                    commentsResult.commentId = id
                    commentsResult.replies = t.data?.comments
                    replyResult.value = commentsResult
                }
            })
    }

    fun resetPage() {
        // The next loadComments then requests page 1 again.
        page = 0
    }

    fun setComments(comments: ArrayList<CommentEntity>) {
        // Marks page 1 as loaded, so the next loadComments asks for page 2. The given list is
        // published without a top marker.
        page = 1
        this.comments.value = comments
    }

}
