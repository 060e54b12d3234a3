/*
 * Shows a list of ImageDataEntity as gallery rows in a RecyclerView, with images loaded through
 * the given RequestManager. getItemViewType gives 12 for a present item and 11 otherwise,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds image rows and
 * passes their clicks to the listener from setListener.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

class ArticlePhotoAdapter(context: Context, private val callback2: RequestManager) : BaseListAdapter<ImageDataEntity>(context) {

    /**
     * Read when a click happens, so a listener set or cleared after binding still applies to rows
     * already shown.
     */
    private var listener: ArticlePhotoView.PhotoClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        // 12 is the gallery view type, anything else is shown as an unknown item
        when (viewType) {
            12 -> {
                val view = inflater.inflate(R.layout.znp_gallery_item_layout, parent, false)
                viewHolder = ImageViewHolder(view, callback2)
            }
            else -> {
                val view = inflater.inflate(R.layout.znp_unknown_item_layout, parent, false)
                viewHolder = UnknownItemViewHolder(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data: ImageDataEntity? = getItemAt(position)
        // Rows without data, and holders of any other type, stay as inflated and get no click
        // handling.
        if (data != null && holder is ImageViewHolder) {
            holder.bindImage(data)
            holder.itemView.setOnClickListener {
                if (listener != null) {
                    listener!!.onPhotoClick(data)
                }
            }
        }
    }

    fun setListener(listener: ArticlePhotoView.PhotoClickListener?) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        if (getItemAt(position) != null) {
            // Example: a null item at position 3 gets type 11 and so an UnknownItemViewHolder.
            return 12
        }
        return 11
    }

}
