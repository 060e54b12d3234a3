/*
 * Fills one comment row of a RecyclerView from a CommentEntity: the avatar, author name, date,
 * HTML content, like and dislike state, nested replies, the divider and the click handlers. bind
 * is the entry point and does all of this inside one try block. It calls bindReplies before the
 * reply widget is bound, so that each reply carries the parentName that bindContent turns into an
 * "@name: " prefix. The click handlers read the listener field when they fire, so they always
 * reach the listener from the latest bind. The expand listener is registered only once, because
 * the holder is reused for many rows.
 */
package unnamed

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.ralravel.znews.R
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.widgets.CircleImageView
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.expandabletextview.ExpandableTextView
import com.ralravel.znews.widgets.replycomment.ReplyCommentView

/**
 * requestManager is the Glide manager passed to ImageLoader for avatar loads, so those loads
 * follow the caller's lifecycle.
 */
class CommentViewHolder2(itemView: View, val requestManager: RequestManager) :
    RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context

    private val avatar: CircleImageView = itemView.findViewById(R.id.znp_ci_iv_avatar)
    private val userName: CustomTextView = itemView.findViewById(R.id.znp_ci_tv_user_name)
    private val dateTime: CustomTextView = itemView.findViewById(R.id.znp_ci_tv_datetime)
    private val content: ExpandableTextView = itemView.findViewById(R.id.znp_ci_tv_content)
    private val replyButton: CustomTextView = itemView.findViewById(R.id.znp_ci_tv_reply)
    private val seeMoreButton: CustomTextView = itemView.findViewById(R.id.znp_ci_tv_see_more)

    private val likeContainer: View = itemView.findViewById(R.id.znp_ci_v_like)
    private val likeIcon: ImageView = itemView.findViewById(R.id.znp_ci_iv_like)
    private val likeCounter: CustomTextView = itemView.findViewById(R.id.znp_ci_tv_like_counter)
    private val dislikeContainer: View = itemView.findViewById(R.id.znp_ci_v_dislike)
    private val dislikeIcon: ImageView = itemView.findViewById(R.id.znp_ci_iv_dislike)
    private val dislikeCounter: CustomTextView =
        itemView.findViewById(R.id.znp_ci_tv_dislike_counter)

    private val repliesView: ReplyCommentView = itemView.findViewById(R.id.znp_ci_rcv_replies_comment)

    private val divider: View = itemView.findViewById(R.id.znp_ci_v_divider)

    /**
     * Replaced on every bind, even when the entity is null; the click lambdas read this field
     * rather than a captured parameter.
     */
    private var listener: CommentActionListener? = null

    /**
     * Marks that the expand listener has been added to content; without it, every rebind of this
     * reused holder would register one more listener.
     */
    private var expandListenerAdded = false

    /**
     * Built once and reused for every avatar load: center crop, with a color placeholder shown
     * until the image arrives.
     */
    private val loadingOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.color.znp_holder_loading)

    private fun bindContent(entity: CommentEntity, isDarkMode: Boolean) {
        val html = HtmlParser.parse(entity.content)

        val htmlSpanned: CharSequence? =
            html

        // parentName is filled by bindReplies for reply entities, so top-level comments normally
        // take the plain-text branch.
        if (entity.parentName.isNullOrEmpty().not()) {
            val replyToStr = "@${entity.parentName}: "
            ClickDispatcher.setMentionText(
                content,
                replyToStr,
                ContextCompat.getColor(context, R.color.znp_btn_color),
                html,
                if (isDarkMode) {
                    ContextCompat.getColor(context, R.color.znp_nad_content_paragraph_dark_mode)
                } else {
                    ContextCompat.getColor(context, R.color.znp_cmt_content)
                }
            )
        } else {
            if (htmlSpanned == null) {
                content.text = ""
            } else {
                content.text = htmlSpanned
            }
        }
    }

    /**
     * The listener is stored before the null check, so a null entity still replaces the listener
     * but leaves the views showing the previous row. Any exception stops binding part way through
     * and is only logged.
     */
    fun bind(entity: CommentEntity?, listener: CommentActionListener?, showDivider: Boolean, isDarkMode: Boolean) {
        try {

            this@CommentViewHolder2.listener = listener
            if (entity == null) return

            val userNameStr = entity.author?.displayName ?: ""
            val avatarUrl = entity.author?.avatar
            // An empty URL, one fixed URL and the literal "undefined" all count as no avatar and
            // fall through to a local image.
            if (!avatarUrl.isNullOrEmpty() &&
                avatarUrl != "https://static.example/images/avatar_silkhouse.gif" &&
                avatarUrl != "undefined"
            ) {
                ImageLoader.instance.loadImageWithTransform(
                    requestManager,
                    loadingOptions,
                    avatarUrl,
                    avatar
                )
            } else {
                // With no display name, a bundled default drawable is used; otherwise
                // AvatarImageGenerator draws an avatar from the name.
                if (userNameStr.isEmpty()) {
                    avatar.setImageResource(R.drawable.znp_ic_default_user_avatar)
                } else {
                    AvatarImageGenerator.drawAvatar(
                        context,
                        userNameStr,
                        avatar
                    )
                }
            }

            userName.text = userNameStr
            dateTime.text = entity.dateTimeFormatted

            bindContent(entity, isDarkMode)

            // A liked comment gets its icon tinted with MULTIPLY in the button color and an active
            // counter color; otherwise both use the neutral counter color. The count is shown in
            // both cases.
            if (entity.isLike) {
                likeIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.znp_btn_color),
                    PorterDuff.Mode.MULTIPLY
                )
                likeCounter.text = entity.likeCount.toString()
                likeCounter.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.znp_cmt_like_counter_a
                    )
                )
            } else {
                likeIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.znp_cmt_like_counter),
                    PorterDuff.Mode.MULTIPLY
                )
                likeCounter.text = entity.likeCount.toString()
                likeCounter.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.znp_cmt_like_counter
                    )
                )
            }

            // Same scheme as the like state, applied to the dislike icon and counter.
            if (entity.isDislike) {
                dislikeIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.znp_btn_color),
                    PorterDuff.Mode.MULTIPLY
                )
                dislikeCounter.text = entity.dislikeCount.toString()
                dislikeCounter.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.znp_cmt_like_counter_a
                    )
                )
            } else {
                dislikeIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.znp_cmt_like_counter),
                    PorterDuff.Mode.MULTIPLY
                )
                dislikeCounter.text = entity.dislikeCount.toString()
                dislikeCounter.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.znp_cmt_like_counter
                    )
                )
            }

            // bindReplies must run before bindReplyComments so that the replies already carry
            // parentName when they are rendered.
            if (entity.replies.isNullOrEmpty().not()) {
                repliesView.visibility = View.VISIBLE
                bindReplies(entity)

                repliesView.setDarkMode(isDarkMode)
                repliesView.bindReplyComments(entity, listener)
            } else {
                repliesView.visibility = View.GONE
            }

            replyButton.setOnClickListener {
                this@CommentViewHolder2.listener?.onReply(entity)
            }

            likeContainer.setOnClickListener {
                // A like is sent only when the comment is not already liked, so a repeated tap
                // does nothing; a null id is sent as an empty string.
                if (this@CommentViewHolder2.listener != null && entity.isLike.not()) {
                    this@CommentViewHolder2.listener?.onLike(entity.id ?: "")
                }
            }

            dislikeContainer.setOnClickListener {
                // Mirrors the like rule: a dislike is sent only when isDislike is false.
                if (this@CommentViewHolder2.listener != null && entity.isDislike.not()) {
                    this@CommentViewHolder2.listener?.onDislike(entity.id ?: "")
                }
            }

            // Text changes are locked, the content is rebound and the expanded state is toggled,
            // in that order.
            seeMoreButton.setOnClickListener { view ->
                content.lockTextChanges()
                bindContent(entity, isDarkMode)
                content.toggleExpanded()
            }

            if (!expandListenerAdded) {
            expandListenerAdded = true
            content.addExpandListener(object : ExpandableTextView.OnExpandListener {
                override fun onExpandChanged(expanded: Boolean) {
                    // The see-more button is visible only while the view reports the expanded
                    // state, and gone otherwise.
                    if (expanded) {
                        seeMoreButton.visibility = View.VISIBLE
                    } else {
                        seeMoreButton.visibility = View.GONE
                    }
                }
            })
            }

            // The caller decides per row whether the separator under this comment shows.
            if (showDivider)
                divider.visibility = View.VISIBLE
            else
                divider.visibility = View.GONE

        } catch (e: Exception) {
            // Swallows the failure, so a bad entity leaves the row partly bound instead of
            // crashing the list.
            Logger.d(e)
        }
    }

    // Sets on each reply the display name of the comment it answers.
    private fun bindReplies(entity: CommentEntity?) {
        if (entity == null) return
        entity.replies?.forEach {
            // A reply whose parentId equals the top comment's id answers that comment directly and
            // takes its author's name.
            if(it.parentId == entity.id) {
                it.parentName = entity.author?.displayName
            } else {
                // Otherwise the parent is searched for among the sibling replies by id. This is a
                // linear scan for each reply.
                val parentComment: CommentEntity? = entity.replies?.firstOrNull { item ->
                    item.id == it.parentId
                }
                // If no sibling matches, parentName keeps whatever value it already had.
                if (parentComment != null) {
                    it.parentName = parentComment.author?.displayName
                }
            }
        }
    }

}
