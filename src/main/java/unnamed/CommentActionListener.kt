package unnamed

import com.ralravel.znews.data.models.entities.CommentEntity

/**
 * Actions on a comment: like, dislike, reply, and showing its replies.
 */
interface CommentActionListener {
    fun onLike(id: String)

    fun onDislike(id: String)

    fun onReply(parentComment: CommentEntity?)

    fun onViewReplies(id: String)
}
