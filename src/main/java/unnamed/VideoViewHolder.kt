/*
 * Binds one video article to a list row: its title, live or updating status, post time, comment
 * count, cover image, and the tags that click handlers read. The constructor looks up every view
 * once and sets the share click, which reads the article that bind stores in the share container's
 * tag, so sharing uses whichever article was bound last. bind catches any exception and logs it,
 * so a failure partway through leaves the row partly updated.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class VideoViewHolder(view: View, var requestManager: RequestManager) : RecyclerView.ViewHolder(view) {
    val context: Context = view.context
    private val rootView = view.findViewById<View>(R.id.znp_vi_v_video_container) as RelativeLayout
    val progress: View = view.findViewById<View>(R.id.znp_vi_progress) as ProgressBar
    val commentContainer: View = view.findViewById(R.id.znp_vi_comment_container)
    val shareContainer: LinearLayout = view.findViewById<View>(R.id.znp_vi_container_share) as LinearLayout
    val adDivider: View = view.findViewById(R.id.znp_vi_v_ad_divider)
    var clickListener: ItemClickListener? = null
    private val coverImage: ImageView = view.findViewById<View>(R.id.znp_vi_iv_cover) as ImageView
    private val titleView: CustomTextView = view.findViewById<View>(R.id.znp_vi_tv_title) as CustomTextView
    val statusView: CustomTextView = view.findViewById<View>(R.id.znp_vi_tv_status) as CustomTextView
    private val timeView: CustomTextView = view.findViewById<View>(R.id.znp_vi_tv_time) as CustomTextView
    val commentCountView: CustomTextView = view.findViewById<View>(R.id.znp_vi_tv_comment) as CustomTextView
    val playButton: View = view.findViewById(R.id.znp_vi_v_play)
    /**
     * Shared by every cover load in this row: the image is cropped to fill the view, with a color
     * shown until it arrives.
     */
    private val requestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.color.znp_holder_loading)

    init {
        // The handler is set once here, not in bind, so it takes the current article from the
        // view's tag instead of a captured value.
        shareContainer.setOnClickListener { v ->
            ClickDispatcher.dispatch {
                val c = v.tag as ArticleEntity
                ArticleLauncher.shareText(context, c.getUrl(), c.getTitle())
            }
        }
    }

    /**
     * A null article only logs and changes no view, so the row keeps whatever the previous bind
     * left.
     */
    fun bind(c: ArticleEntity?, i: Int, videoCount: Int, xf: ItemClickListener?) {
        try {
            if (c != null) {
                if (c.isShowAdDivider()) {
                    adDivider.visibility = View.VISIBLE
                } else {
                    // INVISIBLE, not GONE, keeps the divider's space, so row height does not
                    // change with the flag.
                    adDivider.visibility = View.INVISIBLE
                }
                clickListener = xf
                if (c.getTitle().isNotEmpty()) {
                    titleView.visibility = View.VISIBLE
                    val title = c.getTitle().trim()
                    titleView.setTextOrHtml(title, true)
                } else {
                    titleView.visibility = View.GONE
                }
                // A null live info hides the status; the rest of the row is still bound.
                if (c.getMeta()?.isLive() == true) {
                    statusView.setTextOrHtml(context.getString(R.string.znp_txt_live), false)
                    statusView.visibility = View.VISIBLE
                } else if (c.getMeta()?.isUpdating() == true) {
                    statusView.setTextOrHtml(context.getString(R.string.znp_txt_updating), false)
                    statusView.visibility = View.VISIBLE
                } else {
                    statusView.visibility = View.GONE
                }
                timeView.text = c.getPostTime()
                // The tag is cleared first so that a recycled row with no comments does not keep
                // the previous article's tag.
                commentContainer.tag = null
                if (c.getCommentCount() > 0) {
                    commentContainer.tag = c
                    commentContainer.visibility = View.VISIBLE
                    commentCountView.text = c.getCommentCount().toString()
                } else {
                    commentContainer.visibility = View.GONE
                }
                coverImage.visibility = View.VISIBLE
                playButton.visibility = View.VISIBLE
                ImageLoader.instance.loadImageWithTransform(requestManager, requestOptions, c.getPreview()?.getVideo()?.getPoster(), coverImage)
                val coverUrl = c.getPreview()?.getVideo()?.getPoster()
                val source = c.getPreview()?.getVideo()?.getSource()
                // The row and the play button both carry the video source as their tag; with no
                // preview or video it is null.
                itemView.tag = source
                playButton.tag = source
                shareContainer.tag = c
            } else {
                Logger.debug("Data null")
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
