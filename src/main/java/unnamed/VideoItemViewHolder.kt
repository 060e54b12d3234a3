/*
 * Binds an Article to a video list row: a cover thumbnail, the trimmed title, optional time and
 * comment-count metadata, a type icon, and a live or updating status label. The thumbnail URL is
 * rewritten by replacing "w480" with "w210" before loading. Each optional view is shown or hidden
 * on every bind, so a reused holder never keeps state from an earlier article.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.image.ImageView3x2

class VideoItemViewHolder(view: View, requestManager: RequestManager) : MediaItemViewHolder<Article>(
    view,
    requestManager
) {

    private val metadataContainer: View = itemView.findViewById(R.id.znp_vni_container_metadata)
    private val commentContainer: View = itemView.findViewById(R.id.znp_vni_v_comment)
    private val cover: ImageView3x2 = itemView.findViewById(R.id.znp_vni_iv_cover)
    private val typeIcon: ImageView = itemView.findViewById(R.id.znp_vni_iv_type)
    private val statusText: CustomTextView = itemView.findViewById(R.id.znp_vni_tv_status)
    private val titleText: CustomTextView = itemView.findViewById(R.id.znp_vni_tv_title)
    private val timeText: CustomTextView = itemView.findViewById(R.id.znp_vni_tv_time)
    private val commentCountText: CustomTextView = itemView.findViewById(R.id.znp_vni_tv_comment)

    /**
     * A null article returns without touching the views. thumb, its default URL and title must be
     * non-null here.
     */
    override fun bind(article: Article?) {
        if (article == null) return

        // Every "w480" in the default thumbnail URL becomes "w210"; a URL without that substring
        // loads unchanged.
        ImageLoader.instance.loadImageWithTransform(
            requestManager,
            requestOptions,
            article.thumb!!.default!!
                .replace("w480", "w210"),
            cover
        )

        titleText.setText(article.title!!.trim())

        if (article.getHasMetadata()) {
            metadataContainer.visibility = View.VISIBLE

            timeText.setText(article.getTime())

            // The comment badge shows only when metadata is enabled and the count is above zero. A
            // count of 0 hides it.
            if (article.getCommentCount() > 0) {
                commentContainer.visibility = View.VISIBLE
                // The count is concatenated onto an empty string to turn it into text.
                commentCountText.setText("" + article.getCommentCount())
            } else {
                commentContainer.visibility = View.GONE
            }
        } else {
            commentContainer.visibility = View.GONE
            metadataContainer.visibility = View.GONE
        }

        val meta = article.getMeta()

        if (meta != null) {
            var drawable: Drawable? = null

            // The video icon takes precedence over the photo icon when both flags are set; with
            // neither flag, the icon is hidden.
            if (meta.isVideo) drawable = videoIcon else if (meta.isGallery) drawable = photoIcon

            if (drawable != null) {
                typeIcon.visibility = View.VISIBLE
                typeIcon.background = drawable
            } else {
                typeIcon.visibility = View.GONE
            }

            // Live takes precedence over updating; when neither applies, the status label is
            // hidden.
            if (meta.isLive) {
                statusText.setTextOrHtml(context.getString(R.string.znp_txt_live), false)
                statusText.visibility = View.VISIBLE
            } else {
                if (meta.isUpdating) {
                    statusText.setTextOrHtml(context.getString(R.string.znp_txt_updating), false)
                    statusText.visibility = View.VISIBLE
                } else {
                    statusText.visibility = View.GONE
                }
            }
        } else {
            // Without meta, both the type icon and the status label are hidden, so a reused row
            // shows neither.
            typeIcon.visibility = View.GONE
            statusText.visibility = View.GONE
        }
    }
}
