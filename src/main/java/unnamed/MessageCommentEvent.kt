/*
 * Wraps a possibly null list of comment entities as one event.
 */
package unnamed

import com.ralravel.znews.data.models.entities.CommentEntity

data class MessageCommentEvent(val comments: List<CommentEntity>?)
