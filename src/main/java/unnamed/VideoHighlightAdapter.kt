/*
 * Lists Articles as video highlight rows, with an unknown-item row wherever getItemAt returns
 * null. View type 19 creates a VideoHolder from the highlight layout, and any other type creates
 * an UnknownItemViewHolder. Row clicks are forwarded to an optional CoverageClickListener.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

class VideoHighlightAdapter(context: Context, private val requestManager: RequestManager) :
    BaseListAdapter<Article>(context) {

    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    private var listener: CoverageClickListener? = null

    fun setListener(listener: CoverageClickListener?) {
        this.listener = listener
    }

    // 19: highlight video item, 11: unknown item
    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        return if (item != null) {
            19
        } else {
            11
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // UnknownItemViewHolder rows receive no data and no click handler.
        if (holder is VideoHolder) {
            // Holders bound here are kept out of the RecyclerView's recycling, so each bound row
            // keeps its own holder instance.
            holder.setIsRecyclable(false)
            holder.bindItem(getItemAt(position))
            holder.itemView.setOnClickListener(View.OnClickListener {
                // The item is looked up again at click time, using the position captured when the
                // row was bound.
                val coverage = getItemAt(position)
                listener?.onArticleClick(coverage, position = position)
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder = when (viewType) {
            19 -> {
                val view = inflater.inflate(R.layout.znp_video_highlight_item_layout, parent, false)
                VideoHolder(view, requestManager)
            }
            else -> {
                val view = inflater.inflate(R.layout.znp_unknown_item_layout, parent, false)
                UnknownItemViewHolder(view)
            }
        }
        return holder
    }
}
