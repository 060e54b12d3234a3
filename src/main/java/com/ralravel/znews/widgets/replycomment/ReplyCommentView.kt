/*
 * Shows a comment's replies in a list inside a frame, with a "see more" row for asking the host to
 * load further replies. initView builds the list and wires the row's click once, at construction.
 * bindReplyComments then fills the adapter and stores the listener and comment id that the click
 * reads later. It also decides whether the row is visible. A click hands the stored id to the
 * listener and swaps the row's text for a spinner until the next bind resets it.
 */
package com.ralravel.znews.widgets.replycomment

import com.bumptech.glide.Glide
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.CustomTextView
import unnamed.CommentActionListener
import unnamed.CommentAdapter
import unnamed.Logger
import unnamed.ToolbarScrollListener

class ReplyCommentView : FrameLayout {
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManagerWrapper? = null
    private var seeMoreFrame: FrameLayout? = null
    private var loadingProgress: ProgressBar? = null
    private var seeMoreText: CustomTextView? = null
    private var adapter: CommentAdapter? = null
    private var listener: CommentActionListener? = null
    private var commentId: String? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflated without a parent, so the view is attached only by the addView call at the end
        // of this method.
        val root = inflate(context, R.layout.znp_reply_comment_layout, null)
        seeMoreFrame = root.findViewById(R.id.znp_rv_frm_reply)
        loadingProgress = root.findViewById(R.id.znp_rcv_tv_see_more_reply_comment_loading)
        seeMoreText = root.findViewById(R.id.znp_rcv_tv_see_more_reply_comment)
        recyclerView = root.findViewById(R.id.znp_rcv_rv_data_view)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManagerWrapper(context)
        recyclerView!!.layoutManager = layoutManager
        val requestManager = Glide.with(this)
        adapter = CommentAdapter(requestManager)
        recyclerView?.addOnScrollListener(ToolbarScrollListener(requestManager))
        recyclerView?.adapter = adapter
        // The listener and commentId are read when the click happens, so a click before any bind
        // calls no listener but still swaps text for spinner.
        seeMoreFrame?.setOnClickListener {
            listener?.onViewReplies(commentId ?: "")
            seeMoreText?.setVisibility(GONE)
            loadingProgress?.setVisibility(View.VISIBLE)
        }
        addView(root)
    }

    fun bindReplyComments(replyCommentData: CommentEntity, listener: CommentActionListener?) {
        try {
            // Null or empty replies return before anything is replaced, so a reused view keeps the
            // items, listener, id and row state from its previous bind.
            if (adapter == null || replyCommentData.replies.isNullOrEmpty())
                return
            this.listener = listener
            commentId = replyCommentData.id
            adapter?.replaceItems(replyCommentData.replies!!)
            this.listener?.let { adapter?.setListener(it) }
            // The "see more" row is shown only while more replies exist than are loaded.
            replyCommentData.run {
                // With replyCount 5 and 2 items loaded, 3 > 0 and 5 > 2, so the row shows; a
                // replyCount of 2 or less always hides it, as does replyCount 4 with 4 loaded.
                if ((replyCount - 2 <= 0 || replyCount <= adapter!!.itemCount)) {
                    seeMoreFrame?.setVisibility(GONE)
                    loadingProgress?.setVisibility(GONE)
                    seeMoreText?.setVisibility(GONE)
                    return
                }
            }

            // Hiding the spinner here clears the loading state a click left behind.
            seeMoreFrame?.setVisibility(View.VISIBLE)
            loadingProgress?.setVisibility(GONE)
            seeMoreText?.setVisibility(View.VISIBLE)
            seeMoreText?.setTextOrHtml(context.getString(R.string.znp_msg_see_more_reply_comment), false)
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    fun setDarkMode(isDarkMode: Boolean) {
        // Only forwarded to the adapter; this view's own row is not restyled.
        adapter?.setDarkMode(isDarkMode)
    }

}
