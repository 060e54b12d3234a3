package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseArticleDetailViewHolder<T : ExpandableTimedItem> : RecyclerView.ViewHolder {

    var listener: RequestManager? = null
    /**
     * Reading this before bindItem, bindItemData or setItemDataUnchecked throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mItemData: T
    var itemInfo: ItemClickListener? = null
    var itemPosition = 0
        private set
    var isExpanded = false
        protected set

    var viewType = 0

    constructor(
        itemView: View,
        viewType: Int = 1
    ) : super(itemView) {
        this.viewType = viewType
    }

    constructor(
        itemView: View,
        listener: RequestManager?,
        viewType: Int = 1
    ) : super(itemView) {
        this.listener = listener
        this.viewType = viewType
    }

    /**
     * The setter of isExpanded is protected, so this is the public way to change it.
     */
    fun setSelectedState(selected: Boolean) {
        isExpanded = selected
    }

    fun setItemDataUnchecked(itemData: T) {
        this.mItemData = itemData
    }

    /**
     * Unlike bindItem, this keeps the current itemInfo and itemPosition.
     */
    open fun bindItemData(itemData: T?) {
        if (itemData != null) {
            this.mItemData = itemData
        } else {
            Logger.log("BaseArticleDetailViewHolder")
        }
    }

    /**
     * On null data nothing changes: the previous item, listener and position stay bound.
     */
    open fun bindItem(itemData: T?, position: Int, itemInfo: ItemClickListener?) {
        if (itemData != null) {
            this.mItemData = itemData
            this.itemInfo = itemInfo
            this.itemPosition = position
        } else {
            Logger.log("BaseArticleDetailViewHolder")
        }
    }
}
