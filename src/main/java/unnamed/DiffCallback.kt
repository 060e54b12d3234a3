/*
 * Supplies DiffUtil with item and content comparisons between two nullable NamedItem lists,
 * treating a null list as empty.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Items of different classes never match. HighlightArticleEntity matches by id and an ad slot (SectionHeaderItem) by
 * position. Any other same-class pair counts as the same item.
 */
class DiffCallback(
    private val oldItems: List<NamedItem>?,
    private val newItems: List<NamedItem>?
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldObject = oldItems?.get(oldItemPosition)
        val newObject = newItems?.get(newItemPosition)

        // The casts run only after the class check, and any exception still counts as a different
        // item.
        try {
            if (oldObject?.javaClass != newObject?.javaClass) return false

            if (oldObject is HighlightArticleEntity) {
                if (oldObject.id != (newObject as HighlightArticleEntity).id) return false
            } else if (oldObject is SectionHeaderItem) {
                if (oldObject.position != (newObject as SectionHeaderItem).position) return false
            }

            return true
        } catch (e: Exception) {
            return false
        }

    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems?.get(oldItemPosition)
        val newItem = newItems?.get(newItemPosition)
        // Contents are compared by name alone, so other changes within a matched item go
        // undetected by DiffUtil. Two null names count as equal.
        return oldItem?.name == newItem?.name
    }

    override fun getOldListSize(): Int {
        return oldItems?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newItems?.size ?: 0
    }

}
