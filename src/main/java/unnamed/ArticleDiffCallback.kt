package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of two pages of a list: rows are the same article (or the same ad slot) by id and zone,
 * with the same contents while title and time are unchanged.
 */
class ArticleDiffCallback(private val oldItems: List<Any>, private val newItems: List<Any>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition] as? Article ?: return false
        val new = newItems[newItemPosition] as? Article ?: return false
        return old.id == new.id && old.adZoneId == new.adZoneId && old.isLoadMore == new.isLoadMore
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition] as Article
        val new = newItems[newItemPosition] as Article
        return old.title == new.title && old.published == new.published
    }
}
