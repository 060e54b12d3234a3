/*
 * Shows a magazine entry: its default thumbnail, center-cropped with a loading-colour placeholder,
 * its title, and its topic series, which is hidden when null or empty.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.ralravel.znews.widgets.CustomTextView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralravel.znews.R

class MagazineViewHolder(view: View, private val owner: RequestManager) : MediaItemViewHolder<Article>(view, owner) {
    private val titleView = itemView.findViewById<CustomTextView>(R.id.mgz_tv_title)
    private val coverView = itemView.findViewById<ImageView>(R.id.mgz_iv_cover)
    private val topicView = itemView.findViewById<TextView>(R.id.mgz_tv_topic)
    private val requestOptions2 = RequestOptions()
            .centerCrop()
            .placeholder(R.color.znp_holder_loading)

    override fun bind(article: Article?) {
        // A null article still calls the loader, with a null address, and sets null text.
        ImageLoader.getInstance().loadImageWithTransform(owner, requestOptions2, article?.thumb?.default,coverView)
        titleView.text = article?.title
        topicView.text = article?.topicSeries
        topicView.visibility = if (article?.topicSeries.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
