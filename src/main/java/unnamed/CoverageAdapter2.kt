/*
 * Binds a list of articles into image-only RecyclerView items, loading each thumbnail through the
 * supplied Glide RequestManager with shared center-crop and placeholder options.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

class CoverageAdapter2(
    private val context: Context,
    private val articles: List<Article>?,
    private val requestManager: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val requestOptions: RequestOptions = RequestOptions().centerCrop()
        .placeholder(R.color.znp_holder_loading)

    override fun getItemCount(): Int {
        // A null list shows no items.
        return articles?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only CoverageViewHolder.
        holder as CoverageViewHolder
        holder.bind(articles?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.image_coverage_item, parent, false)
        return CoverageViewHolder(itemView)
    }

    inner class CoverageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverageImage: ImageView = itemView.findViewById(R.id.imv_coverage)

        fun bind(article: Article?) {
            // Prefers the default thumbnail and falls back to the mobile one; a null article
            // yields no URL.
            val imageUrl: String? = when {
                !article?.thumb?.default.isNullOrEmpty() -> article?.thumb?.default
                !article?.thumb?.mobile.isNullOrEmpty() -> article?.thumb?.mobile
                else -> null
            }

            if (!imageUrl.isNullOrEmpty()) {
                ImageLoader.instance.loadImageWithTransform(requestManager, requestOptions, imageUrl, coverageImage)
            } else {
                // Cancelling the request and clearing the drawable keeps a recycled view from
                // showing a previous article's image.
                requestManager.clear(coverageImage)
                coverageImage.setImageDrawable(null)
            }
        }
    }
}
