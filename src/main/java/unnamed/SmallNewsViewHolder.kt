/*
 * Binds a small news row: a cover thumbnail, a trimmed title and an optional type badge. The title
 * is white when lightTitle was set at construction and otherwise takes the theme's
 * ArticleTitleColor attribute. A null article leaves the row unchanged.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestManager
import com.ralravel.znews.widgets.CustomTextView
import android.view.View
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.image.ImageView3x2

class SmallNewsViewHolder(view: View, requestManager: RequestManager, val lightTitle: Boolean) : MediaItemViewHolder<Article>(view, requestManager) {

    private val coverImage = view.findViewById<ImageView3x2>(R.id.znp_sni_iv_cover)
    private val titleView = view.findViewById<CustomTextView>(R.id.znp_sni_tv_title)
    private val typeIcon = view.findViewById<ImageView>(R.id.znp_sni_iv_type)

    override fun bind(article: Article?) {
        article?.apply {
            // Loads the default thumbnail with the request options inherited from the base holder.
            ImageLoader.instance.loadImageWithTransform(requestManager, requestOptions, thumb?.default, coverImage)

            val titleColor = when {
                this@SmallNewsViewHolder.lightTitle -> {
                    ContextCompat.getColor(this@SmallNewsViewHolder.itemView.context, R.color.white)
                }
                else -> {
                    ClickDispatcher.resolveColor(this@SmallNewsViewHolder.itemView.context, R.attr.ArticleTitleColor)
                }
            }

            titleView.text = title.trim()
            titleView.setTextColor(titleColor)

            // Video is checked first, so an item flagged as both video and gallery shows the video
            // icon. With neither flag, the badge is hidden.
            val draw = when {
                meta?.isVideo == true -> {
                    videoIcon
                }
                meta?.isGallery == true -> {
                    photoIcon
                }
                else -> null
            }

            if (draw != null) {
                typeIcon.visibility = View.VISIBLE
                // The icon is set as the view's background, not as its image source.
                typeIcon.background = draw
            } else {
                typeIcon.visibility = View.GONE
            }
        }
    }

}
