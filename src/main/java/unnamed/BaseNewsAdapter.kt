package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * A paged article list: the rows (articles, ad slots and the loading row), the native ads loaded
 * for the slots by zone, the paging flags.
 */
abstract class BaseNewsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val mDataSet = ArrayList<Any>()
    protected val mNativeAdMap = HashMap<String, AdItem>()
    private var loadingMore = false
    private var scrollToTopListener: ScrollToTopListener? = null

    /** False once the server has no further page. */
    var isLoadMoreEnabled = true

    val isLoadingMore: Boolean
        get() = loadingMore

    /** The rows that are not the loading row. */
    val dataCount: Int
        get() = mDataSet.count { !(it is Article && it.isLoadMore) }

    fun setLoadingMore(loading: Boolean) {
        loadingMore = loading
    }

    fun canLoadMore(): Boolean = isLoadMoreEnabled

    fun setScrollToTopListener(listener: ScrollToTopListener?) {
        scrollToTopListener = listener
    }

    /** A first page replaces the rows (subclasses diff it in); the list goes back to its top. */
    open fun submitList(list: List<Article>) {
        setLoadingMore(false)
        scrollToTopListener?.onScrollToTop()
    }

    /** Appends the loading row; see the subclass. */
    open fun loadMore() {}

    fun getItem(position: Int): Any? = mDataSet.getOrNull(position)

    fun addItem(item: Any) {
        mDataSet.add(item)
        notifyItemInserted(mDataSet.size - 1)
    }

    fun addItems(items: List<Article>) {
        val start = mDataSet.size
        mDataSet.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun removeLoadingFooter() {
        setLoadingMore(false)
        val last = mDataSet.size - 1
        if (last >= 0 && (mDataSet[last] as? Article)?.isLoadMore == true) {
            mDataSet.removeAt(last)
            notifyItemRemoved(last)
        }
    }

    fun clearItems() {
        mDataSet.clear()
        notifyDataSetChanged()
    }

    /** Empties the rows before the kept pages are added again on a new view. */
    fun clearForRestore() {
        clearItems()
    }

    /** A loaded native ad fills every slot of its zone. */
    fun setAdItem(item: AdItem) {
        val zone = item.nativeAd?.adsZoneId ?: return
        mNativeAdMap[zone] = item
        mDataSet.forEachIndexed { i, row -> if ((row as? Article)?.adZoneId == zone) notifyItemChanged(i) }
    }

    /** These lists play no video inline: no row is playing. */
    fun getPlayingPosition(): Int = -1

    override fun getItemCount(): Int = mDataSet.size
}
