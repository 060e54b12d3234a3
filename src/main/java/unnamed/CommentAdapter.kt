/*
 * Shows a list of comments with a loading footer, picking one of several row layouts for each item
 * and rebinding rows in place when replies or like counts change. Items live in the base adapter's
 * list: setComments replaces them, addComments appends, and addLoadingItem and removeLoadingItem
 * bracket a page load, while setCanLoadMore records whether another page may be requested. The
 * listener must be set through setListener before any row is bound, because onBindViewHolder
 * passes mListener to the comment holders. Replies are stored inside their top-level comment, so a
 * change to a reply rebinds the parent's row.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.entities.CommentEntity

class CommentAdapter(private val interactor: RequestManager) : BaseListAdapter<CommentEntity>() {
    /**
     * Read in onBindViewHolder, so binding a comment row before setListener throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mListener: CommentActionListener
    /**
     * Null picks view type 27; any non-null value picks type 14, where true then inflates the dark
     * layout and false the light one.
     */
    var darkMode: Boolean? = null
    private var loadMoreEnabled = true

    /** True while the loading footer added by addLoadingItem is in the list. */
    val isLoadingShown: Boolean
        get() = isLoading()

    fun removeLoadingItem() {
        // Searches from the end because the footer is appended last; the loading flag is cleared
        // even when no footer is found.
        val index = items.indexOfLast { it.isLoading }
        if (index >= 0) removeItemAt(index)
        setLoading(false)
    }

    fun canLoadMore(): Boolean = loadMoreEnabled

    fun setCanLoadMore(canLoadMore: Boolean) {
        loadMoreEnabled = canLoadMore
    }

    fun getItem(position: Int): CommentEntity? = getItemAt(position)

    fun setComments(comments: List<CommentEntity>) = replaceItems(comments)

    fun addComments(comments: List<CommentEntity>) = addItems(comments)

    fun setListener(listener: CommentActionListener) {
        mListener = listener
    }

    /**
     * The JVM name avoids a clash with the setter generated for the public darkMode property,
     * which has the same name and parameter type.
     */
    @JvmName("applyDarkMode")
    fun setDarkMode(isDarkMode: Boolean?) {
        darkMode = isDarkMode
    }

    /**
     * A failed replies request (the message is the comment id) rebinds that comment's row, which
     * puts its "see more" label back in place of the spinner.
     */
    fun showError(commentId: String?) {
        commentId?.let { refreshComment(it) }
    }

    fun refreshComment(id: String) {
        // Only top-level comments are matched, so a reply id finds nothing and no row is rebound.
        val comment = items.firstOrNull { it.id == id }
        if (comment != null) {
            notifyItemChanged(items.indexOf(comment))
        }
    }

    fun addLoadingItem() {
        // Does nothing on an empty list, so no footer row is shown before the first comments
        // arrive.
        if (items.size != 0) {
            setLoading(true)
            addItem(CommentEntity(isLoading = true))
        }
    }

    /**
     * Checks each top-level comment and then its replies, stopping at the first id match. A reply
     * has no row of its own, so a match there rebinds its parent's row i. Only the flag that
     * matches isLike is set to true; the other flag keeps its value.
     */
    fun updateComment(data: CommentData) {
        try {
            if (items.size == 0) {
                return
            }

            for (i in 0 until items.size) {
                if (items[i].id == data.commentId) {
                    items[i].likeCount = data.likeCount
                    items[i].dislikeCount = data.dislikeCount
                    if (data.isLike) {
                        items[i].isLike = true
                    } else {
                        items[i].isDislike = true
                    }
                    notifyItemChanged(i)
                    return
                }

                if (items[i].replies != null && items[i].replies!!.isNotEmpty()) {
                    for (j in 0 until items[i].replies!!.size) {
                        if (items[i].replies!![j].id == data.commentId) {
                            items[i].replies!![j].likeCount = data.likeCount
                            items[i].replies!![j].dislikeCount = data.dislikeCount
                            if (data.isLike) {
                                items[i].replies!![j].isLike = true
                            } else {
                                items[i].replies!![j].isDislike = true
                            }
                            notifyItemChanged(i)
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * Incoming replies whose id is already under the comment are dropped. Each remaining reply
     * then gets a parentName: the comment author's name when it answers the comment directly, or
     * else the author of the reply it answers within the same batch. For example, reply A (parent
     * = comment) and reply B (parent = A) give B the name of A's author.
     */
    fun addReplies(id: String, replies: List<CommentEntity>) {
        val comment = items.firstOrNull { it.id == id }
        if (comment != null) {
            val realReplies = arrayListOf<CommentEntity>().apply {
                addAll(replies)
            }

            for (reply in replies) {
                // Filter for duplicate item
                comment.replies?.forEach {
                    if (reply.id == it.id) {
                        realReplies.remove(reply)
                    }
                }

                // Set parent name for comment item
                for (subComment in realReplies) {
                    if (subComment.parentId == comment.id) {
                        subComment.parentName = comment.author?.displayName
                    } else {
                        val parent = realReplies.firstOrNull { it.id == subComment.parentId }
                        if (parent != null) {
                            subComment.parentName = parent.author?.displayName
                        }
                    }
                }
            }
            // When the comment's replies list is null, the safe call skips addAll and the row is
            // only rebound.
            comment.replies?.addAll(realReplies)
            notifyItemChanged(items.indexOf(comment))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val comment = getItem(position)
        return when {
            // Checked in this order, so a loading item never counts as a top comment.
            comment?.isLoading == true -> 1000
            comment?.isTop == true -> 30
            else -> if (darkMode == null) 27 else 14
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val comment = getItem(position)
        // The third argument is true for every row but the last; with 5 items, positions 0 to 3
        // get true. Top, loading and unknown holders are not bound here.
        when (holder) {
            is CommentViewHolder2 -> holder.bind(comment, mListener, position < (itemCount - 1), darkMode ?: false)
            is CommentViewHolder -> holder.bind(comment, mListener, position < (itemCount - 1))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Keys must match getItemViewType. Dark and light share type 14 and the layout is chosen
        // at inflation, so a recycled holder keeps the layout it was inflated with.
        return when (viewType) {
            27 -> CommentViewHolder(inflater.inflate(R.layout.znp_nad_comment_video_item_layout, parent, false), interactor)
            14 -> CommentViewHolder2(inflater.inflate(
                if (darkMode == true) R.layout.znp_nad_comment_item_dark_layout else R.layout.znp_nad_comment_item_layout, parent, false), interactor)
            30 -> TopCommentViewHolder(inflater.inflate(R.layout.znp_top_comment_item_layout, parent, false))
            1000 -> LoadItemViewHolder(inflater.inflate(R.layout.znp_load_item_layout, parent, false))
            else -> UnknownItemViewHolder(inflater.inflate(R.layout.znp_unknown_item_layout, parent, false))
        }
    }
}
