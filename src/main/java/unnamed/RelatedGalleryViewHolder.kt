/*
 * Binds a related-gallery news item into a list row: trimmed title, relative post time, up to
 * three centre-cropped thumbnails and divider visibility. bindItem stores the item first, then
 * ends with setDarkMode, which switches text colours and divider background between dark and light
 * styles.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.view.View
import com.ralravel.znews.R

class RelatedGalleryViewHolder(val binding: RelatedGalleryBinding, requestManager: RequestManager) : BaseArticleDetailViewHolder<NewsItem>(binding.root, requestManager), Highlightable {
    /**
     * Built once per holder and reused for every thumbnail load in this row.
     */
    val requestOptions:RequestOptions = RequestOptions().centerCrop().placeholder(R.color.znp_holder_loading)

    fun bindItem(item: NewsItem) {
        // Must run first, because the reads below use itemData rather than the item parameter.
        super.bindItemData(item)
        // Any exception silently stops the remaining steps, so a failure in time formatting leaves
        // the texts, thumbnails and divider unset for this bind.
        try {
            val postTimeStr = TimeAgoFormatter.formatPostTimeWithDays(itemData.timestamp)
            val title = itemData.title?.trim()
            binding.tvRelGalTitle.setText(title)
            binding.tvRelGalTime.setText(postTimeStr)

            // Up to three gallery thumbnails are shown
            val imgs:List<String>? = itemData.preview?.pictures
            if(imgs != null) {
                if(imgs.isNotEmpty()) {
                    ImageLoader.getInstance().loadImageWithTransform(requestManager, requestOptions, imgs[0], binding.ivRelGalFirst)
                }
                // Each index is guarded by size, so a two-picture list fills only the first two
                // views, and pictures past the third are ignored.
                if(imgs.size > 1) {
                    ImageLoader.getInstance().loadImageWithTransform(requestManager, requestOptions, imgs[1], binding.ivRelGalSecond)
                }
                if(imgs.size > 2) {
                    ImageLoader.getInstance().loadImageWithTransform(requestManager, requestOptions, imgs[2], binding.ivRelGalThird)
                }
            }

            // Only true shows the divider; any other value uses GONE, so the divider takes no
            // space.
            binding.vDivider.visibility = when (itemData.hasDivider) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            setDarkMode(isExpanded)

        } catch (e: Exception) {
            // binding failures are ignored
        }
    }

    override fun setDarkMode(highlighted: Boolean) {
        val textStyleManager = TextStyleManager
        if (highlighted) {
            textStyleManager.setDarkTextColor(binding.tvRelGalTitle, "TITLE")
            textStyleManager.setDarkTextColor(binding.tvRelGalTime, "PUBLISH_TIME")
        } else {
            textStyleManager.setLightTextColor(binding.tvRelGalTitle, "TITLE")
            textStyleManager.setLightTextColor(binding.tvRelGalTime, "PUBLISH_TIME")
        }
        textStyleManager.setBackgroundByKey(binding.vDivider, "DIVIDER_RELATION", highlighted)
    }
}
