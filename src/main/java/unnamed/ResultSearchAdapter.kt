/*
 * Keeps the hits and the loading row in one list, where the loading row is an entry with
 * isLoadingItem set. getItemViewType maps that entry to type 1 and every result to type 0, and
 * only result rows are bound and clickable.
 */
package unnamed

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

/**
 * Search hits of one result tab, with a loading row at the end while the next page is fetched.
 * hasMore tells the tab whether another page may follow.
 */
class ResultSearchAdapter(
    private val requestManager: RequestManager,
    private val onItemClick: (ArticleSearchEntity?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<ArticleSearchEntity>()
    private var hasMore = false

    fun hasMore(): Boolean = hasMore

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * Notifies only the appended range: with 10 items and 5 added, positions 10 to 14 are reported
     * as inserted. A loading row still at the end stays in front of the new hits, because nothing
     * here removes it.
     */
    fun addItems(list: List<ArticleSearchEntity>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun hasLoadingItem(): Boolean = items.lastOrNull()?.isLoadingItem == true

    fun addLoadingItem() {
        items.add(ArticleSearchEntity(isLoadingItem = true))
        notifyItemInserted(items.size - 1)
    }

    /**
     * Removes an entry only when the last one is a loading row, so a second call or an empty list
     * does nothing. After removeAt, items.size equals the removed index: with 6 entries, index 5
     * goes and notifyItemRemoved(5) fires.
     */
    fun removeLoadingItem() {
        if (hasLoadingItem()) {
            items.removeAt(items.size - 1)
            notifyItemRemoved(items.size)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position].isLoadingItem) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) LoadItemViewHolder(inflater.inflate(R.layout.znp_load_item_layout, parent, false))
        else ResultViewHolder(inflater.inflate(R.layout.result_search_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A loading row has no content to show, so its holder is left as inflated.
        if (holder !is ResultViewHolder) return
        val item = items[position]
        holder.tvTitle.text = item.title
        holder.tvSummary.text = item.summary
        ImageLoader.loadImage(requestManager, RequestOptions(), item.thumb?.getDefault(), holder.ivThumb)
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumb: ImageView = itemView.findViewById(R.id.ivResultSearchThumb)
        val tvTitle: TextView = itemView.findViewById(R.id.tvResultSearchTitle)
        val tvSummary: TextView = itemView.findViewById(R.id.tvResultSearchSummary)
    }
}
