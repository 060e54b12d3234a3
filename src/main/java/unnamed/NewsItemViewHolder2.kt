/*
 * Fills one horizontal feed row from an Article, loading images through the Glide RequestManager
 * handed to the base holder. bind sets the thumbnail, the trimmed title, the type icon and the
 * divider. The remove button is shown or hidden separately through setRemoveVisible.
 */
package unnamed

import android.view.View
import com.bumptech.glide.RequestManager

/** A full-width feed row: thumbnail, type icon, title, divider and an optional remove button. */
class NewsItemViewHolder2(val binding: ZnpHorizontalNewsItemBinding, manager: RequestManager) :
    MediaItemViewHolder<Article>(binding.root, manager) {

    fun setRemoveVisible(visible: Boolean) {
        binding.znpHniIbRemove.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bind(item: Article?) {
        // A null item returns at once and leaves the views as the previous bind left them.
        item ?: return
        ImageLoader.getInstance().loadImageWithTransform(requestManager, requestOptions, item.thumb?.default, binding.image)
        binding.znpHniTvTitle.text = item.title.trim()
        // Video is checked before gallery, so an item flagged as both gets videoIcon; an item
        // flagged as neither hides the icon view.
        val icon = when {
            item.meta?.isVideo == true -> videoIcon
            item.meta?.isGallery == true -> photoIcon
            else -> null
        }
        binding.znpHniIvType.visibility = if (icon != null) View.VISIBLE else View.GONE
        if (icon != null) binding.znpHniIvType.background = icon
        binding.znpHniVDivider.visibility = if (item.showHeader) View.VISIBLE else View.GONE
    }
}
