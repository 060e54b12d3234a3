/*
 * Binds one comment row: avatar, name, date, HTML content with an optional "@parent: " prefix,
 * like and dislike state, nested replies and a divider. bind stores the action listener, fills
 * reply parent names, then hands the replies to ReplyCommentView. The reply, like, dislike and
 * see-more clicks are re-registered on every bind, so they act on the comment bound last, while
 * the expand listener is added once per holder. Any exception during bind is logged, and the row
 * is left partly bound.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.widgets.CircleImageView
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.expandabletextview.ExpandableTextView
import com.ralravel.znews.widgets.replycomment.ReplyCommentView

class CommentViewHolder(view: View, val requestManager: RequestManager) : RecyclerView.ViewHolder(view) {
    val context = view.context
    val avatar: CircleImageView = view.findViewById<CircleImageView>(R.id.znp_ci_iv_avatar)
    val userName: CustomTextView = view.findViewById<CustomTextView>(R.id.znp_ci_tv_user_name)
    val dateTime: CustomTextView = view.findViewById<CustomTextView>(R.id.znp_ci_tv_datetime)
    val content: ExpandableTextView = view.findViewById<ExpandableTextView>(R.id.znp_ci_tv_content)

    val replyButton: CustomTextView = view.findViewById<CustomTextView>(R.id.znp_ci_tv_reply)
    val seeMore: CustomTextView = view.findViewById<CustomTextView>(R.id.znp_ci_tv_see_more)
    val likeContainer: View = view.findViewById<View>(R.id.znp_ci_v_like)
    val likeIcon: ImageView = view.findViewById<ImageView>(R.id.znp_ci_iv_like)
    val likeCounter: CustomTextView = view.findViewById<CustomTextView>(R.id.znp_ci_tv_like_counter)
    val dislikeContainer: View = view.findViewById<View>(R.id.znp_ci_v_dislike)
    val dislikeIcon: ImageView = view.findViewById<ImageView>(R.id.znp_ci_iv_dislike)
    val dislikeCounter: CustomTextView = view.findViewById<CustomTextView>(R.id.znp_ci_tv_dislike_counter)

    val repliesView: ReplyCommentView = view.findViewById<ReplyCommentView>(R.id.znp_ci_rcv_replies_comment)
    val divider: View = view.findViewById<View>(R.id.znp_ci_v_divider)

    /**
     * Avatar loads use center crop, with a loading color as the placeholder.
     */
    val requestOptions = RequestOptions()
            .centerCrop()
            .placeholder(R.color.znp_holder_loading)

    var listener: CommentActionListener? = null

    /**
     * Keeps a recycled holder from stacking expand listeners. That listener only touches seeMore,
     * so one instance serves every later comment.
     */
    private var expandListenerAdded = false

    fun bindContent(comment: CommentEntity) {
        val parsedContent = HtmlParser.parse(comment.content)
        if (comment.parentName.isNullOrEmpty()) {
            content.text = parsedContent ?: ""
        } else {
            val author = "@${comment.parentName}: "
            ClickDispatcher.setMentionText(content, author, ContextCompat.getColor(context, R.color.znp_btn_color), parsedContent, ContextCompat.getColor(context, R.color.white))
        }
    }

    fun bind(comment: CommentEntity?, actionListener: CommentActionListener?, showDivider: Boolean) {
        try {
            // The listener is stored before the null check, so a null comment swaps the listener
            // but leaves the previous comment's views in place.
            listener = actionListener

            if (comment == null)
                return

            val avatarUrl: String? = comment.author?.avatar
            val authorName = comment.author?.displayName ?: ""

            // A missing, blank, placeholder-image or "undefined" URL falls back to an avatar drawn
            // from the author name, or to the default drawable when the name is empty too. Any
            // other URL is loaded with requestOptions.
            when {
                avatarUrl.isNullOrEmpty()
                        || avatarUrl == "https://static.app.example/images/avatar_silkhouse.gif"
                        || avatarUrl == "undefined" -> {
                    when {
                        authorName.isEmpty() -> {
                            avatar.setImageResource(R.drawable.znp_ic_default_user_avatar)
                        }

                        else -> {
                            AvatarImageGenerator.drawAvatar(context, authorName, avatar)
                        }
                    }
                }
                else -> {
                    ImageLoader.instance.loadImageWithTransform(requestManager, requestOptions, url = avatarUrl, imgView = avatar)
                }
            }

            userName.text = authorName
            dateTime.text = comment.dateTimeFormatted

            bindContent(comment)

            val parsedContent = HtmlParser.parse(comment.content)
            if (comment.parentName.isNullOrEmpty()) {
                content.text = parsedContent ?: ""
            } else {
                val author = "@${comment.parentName}: "
                ClickDispatcher.setMentionText(content, author, ContextCompat.getColor(context, R.color.znp_btn_color), parsedContent, ContextCompat.getColor(context, R.color.white))
            }

            // Both branches set the count. Only the icon tint and counter color show whether the
            // comment is liked.
            if (comment.isLike) {
                likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.znp_btn_color), PorterDuff.Mode.MULTIPLY)
                likeCounter.text = comment.likeCount.toString()
                likeCounter.setTextColor(ContextCompat.getColor(context, R.color.znp_cmt_like_counter_a))
            } else {
                likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.znp_cmt_like_counter), PorterDuff.Mode.MULTIPLY)
                likeCounter.text = comment.likeCount.toString()
                likeCounter.setTextColor(ContextCompat.getColor(context, R.color.znp_cmt_like_counter))
            }

            if (comment.isDislike) {
                dislikeIcon.setColorFilter(ContextCompat.getColor(context, R.color.znp_btn_color), PorterDuff.Mode.MULTIPLY)
                dislikeCounter.text = comment.dislikeCount.toString()
                dislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.znp_cmt_like_counter_a))
            } else {
                dislikeIcon.setColorFilter(ContextCompat.getColor(context, R.color.znp_cmt_like_counter), PorterDuff.Mode.MULTIPLY)
                dislikeCounter.text = comment.dislikeCount.toString()
                dislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.znp_cmt_like_counter))
            }

            when {
                // Parent names are filled before the replies are handed on, so nested replies can
                // show their mention prefix.
                !comment.replies.isNullOrEmpty() -> {
                    fillReplyAuthors(comment)
                    repliesView.visibility = View.VISIBLE
                    repliesView.bindReplyComments(comment, actionListener)
                }
                else -> {
                    repliesView.visibility = View.GONE
                }
            }

            replyButton.setOnClickListener {
                listener?.onReply(comment)
            }
            // onLike fires only for a comment not yet liked, and a null id is sent as an empty
            // string. Tapping an already liked comment does nothing.
            likeContainer.setOnClickListener {
                if (listener != null) {
                    if (!comment.isLike) {
                        listener?.onLike(comment.id ?: "")
                    }
                }
            }
            // Same rule as like: a dislike is reported only while the comment is not yet disliked.
            dislikeContainer.setOnClickListener {
                if (listener != null) {
                    if (!comment.isDislike) {
                        listener?.onDislike(comment.id ?: "")
                    }
                }
            }

            // In this order, it locks text changes on the view, rebinds the content, then toggles
            // expansion.
            seeMore.setOnClickListener {
                content.lockTextChanges()
                bindContent(comment)
                content.toggleExpanded()
            }

            if (!expandListenerAdded) {
            expandListenerAdded = true
            content.addExpandListener(object : ExpandableTextView.OnExpandListener {
                override fun onExpandChanged(expanded: Boolean) {
                    // seeMore is visible while the content is expanded and hidden when it is
                    // collapsed.
                    if (expanded) {
                        seeMore.visibility = View.VISIBLE
                    } else {
                        seeMore.visibility = View.GONE
                    }
                }
            })
            }

            if (!showDivider) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    // Fill parent name if dont got reply from root comment
    fun fillReplyAuthors(comment: CommentEntity?) {
        // Changes the replies in place. A reply whose parentId equals the root id gets the root
        // author's name. Otherwise it takes the name of the sibling reply whose id matches its
        // parentId. Example: root "r1", reply A with parent "r1" and reply B with parent A's id: A
        // gets the root author and B gets A's author. A parentId that matches nothing leaves
        // parentName unchanged, and a null comment does nothing.
        comment?.replies?.forEach { subComment ->
            if (subComment.parentId == comment.id) {
                subComment.parentName = comment.author?.displayName
            } else {
                comment.replies?.firstOrNull { it.id == subComment.parentId }?.let {
                    subComment.parentName = it.author?.displayName
                }
            }
        }
    }
}
