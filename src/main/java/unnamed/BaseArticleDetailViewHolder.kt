package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseArticleDetailViewHolder<T : ExpandableTimedItem> : RecyclerView.ViewHolder {

    var requestManager: RequestManager? = null
    /**
     * Reading this before bindItem, bindItemData or setItemDataUnchecked throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemData: T
    var itemInfo: ItemClickListener? = null
    var itemPosition = 0
        private set
    var isExpanded = false
        private set

    var viewType = 0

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

    /**
     * The setter of isExpanded is protected, so this is the public way to change it.
     */
    fun setExpanded(selected: Boolean) {
        isExpanded = selected
    }

    fun setItemDataUnchecked(itemData: T) {
        this.itemData = itemData
    }

    /**
     * Unlike bindItem, this keeps the current itemInfo and itemPosition.
     */
    open fun bindItemData(itemData: T?) {
        if (itemData != null) {
            this.itemData = itemData
        } else {
            Logger.log("BaseArticleDetailViewHolder")
        }
    }

    /**
     * On null data nothing changes: the previous item, listener and position stay bound.
     */
    open fun bindItem(itemData: T?, position: Int, itemInfo: ItemClickListener?) {
        if (itemData != null) {
            this.itemData = itemData
            this.itemInfo = itemInfo
            this.itemPosition = position
        } else {
            Logger.log("BaseArticleDetailViewHolder")
        }
    }
}
