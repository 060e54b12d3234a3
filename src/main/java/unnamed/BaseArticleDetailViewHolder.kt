/*
 * Base RecyclerView holder for timed expandable items: it keeps the bound item, an optional image
 * RequestManager, a VideoPlayerController, the adapter position, an expanded flag and a view type,
 * and subclasses read these after calling bind, bindItemData or bindItem. The JvmName renames on
 * the property accessors free the JVM names for the explicit getItemData, getViewType, setViewType
 * and isExpanded functions, which would otherwise clash with them.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseArticleDetailViewHolder<T : ExpandableTimedItem> : RecyclerView.ViewHolder {

    var requestManager: RequestManager? = null
    @get:JvmName("itemDataValue")
    lateinit var itemData: T
    var itemInfo: VideoPlayerController? = null
    var itemPosition = 0
        private set
    @get:JvmName("isExpandedValue")
    var isExpanded = false
        private set

    @get:JvmName("viewTypeValue") @set:JvmName("viewTypeValue")
    var viewType = 0

    /** The call forms of itemData, viewType and isExpanded that the holders use. */
    fun getItemData(): T = itemData
    fun getViewType(): Int = viewType
    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }
    fun isExpanded(): Boolean = isExpanded

    protected fun logError(e: Exception) = Logger.logError(e)

    open fun bind(item: T) {
        bindItemData(item)
    }

    /**
     * With no viewType argument, both constructors set the view type to 1.
     */
    constructor(
        itemView: View,
        viewType: Int = 1
    ) : super(itemView) {
        this.viewType = viewType
    }

    constructor(
        itemView: View,
        requestManager: RequestManager?,
        viewType: Int = 1
    ) : super(itemView) {
        this.requestManager = requestManager
        this.viewType = viewType
    }

    fun setExpanded(selected: Boolean) {
        isExpanded = selected
    }

    fun setItemDataUnchecked(itemData: T) {
        this.itemData = itemData
    }

    open fun bindItemData(itemData: T?) {
        if (itemData != null) {
            this.itemData = itemData
        } else {
            Logger.log("BaseArticleDetailViewHolder")
        }
    }

    /**
     * Sets item, controller and position together only for a non-null item; a null item is logged
     * and all three keep their earlier values.
     */
    open fun bindItem(itemData: T?, position: Int, itemInfo: VideoPlayerController?) {
        if (itemData != null) {
            this.itemData = itemData
            this.itemInfo = itemInfo
            this.itemPosition = position
        } else {
            Logger.log("BaseArticleDetailViewHolder")
        }
    }
}
