/*
 * Fills an article gallery row. Up to three preview pictures go into three fixed image slots. The
 * divider, title, time and remove button are then shown or hidden from the article's flags and the
 * removable field.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View

class ArticleBinder(val binding: ArticleGalleryItemBinding, manager: RequestManager) :
    MediaItemViewHolder<Article>(binding.root, manager) {
    /**
     * Set by the owner before bind. Null counts the same as false, so the remove button stays
     * hidden.
     */
    var removable: Boolean? = null

    override fun bind(article: Article?) {
        article?.apply {
            preview?.apply {
                // Picture i goes into slot i only when the list has more than i entries, so a
                // two-picture list fills the first and second slots.
                pictures?.apply {
                    if (isNotEmpty()) {
                        var url = get(0)
                        ImageLoader.getInstance().loadImageWithTransform(requestManager, requestOptions, url, binding.firstImage)
                    }
                    if (size > 1) {
                        var url = get(1)
                        ImageLoader.getInstance().loadImageWithTransform(requestManager, requestOptions, url, binding.secondImage)
                    }
                    if (size > 2) {
                        var url = get(2)
                        ImageLoader.getInstance().loadImageWithTransform(requestManager, requestOptions, url, binding.thirdImage)
                    }
                }
            }
            binding.znpHniVDivider.visibility = if (showHeader) View.VISIBLE else View.GONE
            binding.znpVniTvTitle.text = title.trim()
            if (hasMetadata) {
                binding.znpVniTvTime.text = time
                binding.znpVniTvTime.visibility = View.VISIBLE
            } else {
                binding.znpVniTvTime.visibility = View.GONE
            }
            binding.znpHniIbRemove.visibility = if (removable == true) View.VISIBLE else View.GONE
        }
    }

}
