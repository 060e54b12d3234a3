/*
 * Compares an old and a new list of article rows for DiffUtil, with both lists fixed at
 * construction. areItemsTheSame counts two rows as the same item when they have the same runtime
 * class, and areContentsTheSame then compares one or two fields chosen by that class.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * A null list counts as empty, so getOldListSize() or getNewListSize() returns 0 for it.
 */
class ArticleItemDiffCallback(private val oldItems: List<ExpandableTimedItem>?, private val newItems: List<ExpandableTimedItem>?) : DiffUtil.Callback() {

    /**
     * Branches are tried top to bottom, so a pair matching an earlier branch is compared only by
     * that branch's fields; for example, two TitleFlagEntity rows are equal whenever their titles
     * match. Mixed or unlisted types give false.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A null list leaves its item null, which matches no branch and so gives false.
        val nItem = newItems?.get(newItemPosition)
        val oItem = oldItems?.get(oldItemPosition)
        try {
            return when {
                nItem is ArticleTextItem && oItem is ArticleTextItem -> {
                    nItem.text == oItem.text
                }
                nItem is ArticleSubtitleItem && oItem is ArticleSubtitleItem -> {
                    nItem.text == oItem.text
                }
                nItem is ArticleTimeItem && oItem is ArticleTimeItem -> {
                    nItem.text == oItem.text && nItem.timestamp == oItem.timestamp
                }
                nItem is TitleFlagEntity && oItem is TitleFlagEntity -> {
                    nItem.title == oItem.title
                }
                nItem is ArticleContentItem && oItem is ArticleContentItem -> {
                    // content may be null on either side, and two null contents count as equal
                    // here.
                    nItem.content?.text == oItem.content?.text
                }
                nItem is BannerAdItem && oItem is BannerAdItem -> {
                    nItem.adId == oItem.adId
                }
                nItem is AttachmentItem && oItem is AttachmentItem -> {
                    nItem.url == oItem.url
                }
                nItem is ArticleExtraItem && oItem is ArticleExtraItem -> {
                    nItem.title == oItem.title
                }
                nItem is ArticleItem && oItem is ArticleItem -> {
                    nItem.id == oItem.id
                }
                else -> {
                    false
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while reading fields is reported as a content change, so the
            // row is redrawn.
            return false
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val nItem = newItems?.get(newItemPosition)
        val oItem = oldItems?.get(oldItemPosition)
        // Only class names are compared, so any two rows of the same class count as the same item
        // whatever their positions.
        return nItem?.javaClass?.name == oItem?.javaClass?.name
    }

    override fun getOldListSize(): Int {
        return oldItems?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newItems?.size ?: 0
    }
}
