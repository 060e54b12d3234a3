/*
 * Binds an Article to the cover layout and loads its default thumbnail through ImageLoader with
 * the holder's request options.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** A large cover card: the article's picture with its title and summary. */
class CoverViewHolder(view: View, manager: RequestManager) : MediaItemViewHolder<Article>(view, manager) {
    private val coverImage: ImageView = view.findViewById(R.id.znp_cni_iv_cover)
    private val titleView: CustomTextView = view.findViewById(R.id.znp_cni_tv_title)
    private val summaryView: CustomTextView = view.findViewById(R.id.znp_cni_tv_summary)

    override fun bind(item: Article?) {
        // A null item returns early, leaving whatever the recycled views last showed.
        item ?: return
        ImageLoader.getInstance().loadImageWithTransform(requestManager, requestOptions, item.thumb?.default, coverImage)
        titleView.text = item.title.trim()
        summaryView.text = item.summary
        // The summary hides unless showHeader is set and the text is non-empty. For example,
        // showHeader true with an empty summary gives GONE.
        summaryView.visibility = if (item.showHeader && item.summary.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
