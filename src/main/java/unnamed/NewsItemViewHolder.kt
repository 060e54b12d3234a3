/*
 * Binds a NewsItem to a news row: cover image, trimmed title, relative publish time, a type badge
 * for video or gallery items and an optional divider, then applies dark or light text colours.
 * bind calls bindItemData first, and every later step reads itemData rather than the argument.
 * setDarkMode is called from bind with isExpanded, so the colour scheme follows that inherited
 * flag on each bind.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.graphics.drawable.Drawable
import android.view.View
import com.ralravel.znews.R

class NewsItemViewHolder(
    private val binding: NewsItemBinding,
    requestManager: RequestManager
) : BaseArticleDetailViewHolder<NewsItem>(binding.root, requestManager), Highlightable {

    /**
     * Built once per holder and reused for every bind: centre-crop the cover and show the loading
     * colour until the image arrives.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.color.znp_holder_loading)

    override fun bind(item: NewsItem) {
        super.bindItemData(item)

        // An exception stops the remaining steps for this bind and is swallowed.
        try {
            val context = binding.root.context
            ImageLoader.getInstance().loadImageWithTransform(
                requestManager,
                requestOptions,
                itemData.thumb?.default,
                binding.znpNiIvCover
            )

            binding.znpNiTvTitle.text = itemData.title?.trim()

            binding.znpNiTvTime.text = TimeAgoFormatter.formatPostTimeWithDays(itemData.timestamp)
            setDarkMode(isExpanded)

            // Video wins over gallery when both flags are true; a null meta, or flags that are
            // false or null, hide the badge.
            val drawable: Drawable? = when {
                itemData.meta?.isVideo == true -> ContextCompat.getDrawable(context, R.drawable.znp_ic_video_type)
                itemData.meta?.isGallery == true -> ContextCompat.getDrawable(context, R.drawable.znp_ic_photo_type)
                else -> null
            }
            if (drawable != null) {
                binding.znpNiIvType.visibility = View.VISIBLE
                binding.znpNiIvType.background = drawable
            } else {
                binding.znpNiIvType.visibility = View.GONE
            }

            binding.vDivider.visibility = if (itemData.hasDivider()) View.VISIBLE else View.GONE
        } catch (ignore: Exception) {

        }
    }

    /**
     * Title and time colours are looked up by the keys TITLE and PUBLISH_TIME; the divider takes
     * the same active flag.
     */
    override fun setDarkMode(active: Boolean) {
        val textStyleManager = TextStyleManager
        if (active) {
            textStyleManager.setDarkTextColor(binding.znpNiTvTitle, "TITLE")
            textStyleManager.setDarkTextColor(binding.znpNiTvTime, "PUBLISH_TIME")
        } else {
            textStyleManager.setLightTextColor(binding.znpNiTvTitle, "TITLE")
            textStyleManager.setLightTextColor(binding.znpNiTvTime, "PUBLISH_TIME")
        }

        textStyleManager.setBackgroundByKey(binding.vDivider, "DIVIDER_RELATION", active)
    }
}
