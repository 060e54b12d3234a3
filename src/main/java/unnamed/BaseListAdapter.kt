/*
 * Base RecyclerView adapter that keeps its rows in items and tells the view about each change.
 * Subclasses supply the view holders and may override the hooks onItemsChanged, clearAds and
 * updateItems. The attached RecyclerView is kept between attach and detach, so refreshItems can
 * clear its recycled view pool.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

abstract class BaseListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val items = ArrayList<T>()

    var callback: SwipeRefreshLayout.OnRefreshListener? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Left unset when the no-argument constructor is used; reading it then throws.
     */
    lateinit var mContext: Context

    // A page load is running; subclasses show a loading row meanwhile.
    private var loading = false

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun isLoading(): Boolean = loading

    constructor() : super()

    constructor(context: Context) {
        this.mContext = context
    }

    open fun addItems(itemList: List<T>) {
        this.items.addAll(itemList)
        // Equal sizes mean the list was empty before. Adding 3 rows to 0 redraws everything, while
        // adding 3 to 5 notifies a range starting at 5 with length 3.
        if (this.items.size == itemList.size) notifyDataSetChanged()
        else notifyItemRangeInserted(items.size - itemList.size, itemList.size)
    }

    open fun clearItems() {
        if (items.isNotEmpty()) items.clear()
    }

    fun getItemAt(position: Int): T? {
        // Out-of-range positions give null instead of throwing.
        return if (position < 0 || position >= items.size) null else items[position]
    }

    fun addItem(item: Any) {
        try {
            items.add(item as T)
            notifyItemInserted(items.size - 1)
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }

    fun removeItemAt(position: Int) {
        if (items[position] != null) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Does not notify the adapter; the caller must do so.
     */
    fun removeItemSilently(position: Int) {
        if (items[position] != null)
            items.removeAt(position)
    }

    open fun clearAllItems() {
        if (items.isNotEmpty()) {
            items.clear()
            notifyDataSetChanged()
        }
    }

    fun replaceItems(itemList: List<T>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
        // Runs after the change notification so the hook sees the new list.
        this.onItemsChanged()
    }

    /**
     * Drops cached views and asks callback to reload; the rows themselves are not changed here.
     */
    open fun refreshItems(itemList: List<T>) {
        try {
            recyclerView?.recycledViewPool?.clear()
        } catch (ex: Exception) {

        }
        callback?.onRefresh()
    }

    open fun onItemsChanged() {

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /** Lists with ads release them here before a reload. */
    open fun clearAds() {}

    /** Replaces the items; subclasses diff the new list against the shown one. */
    open fun updateItems(itemList: List<T>) {
    }
}
