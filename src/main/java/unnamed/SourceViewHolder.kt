/*
 * Shows an attachment's source title in an article-detail row, styled with the "SOURCE" font style
 * for the current size.
 */
package unnamed

import android.view.View
import android.widget.TextView

import com.ralravel.znews.R

class SourceViewHolder(itemView: View, fontSize: Int) : BaseArticleDetailViewHolder<AttachmentItem>(itemView, fontSize), FontSizeable {

    private val sourceView: TextView = itemView.findViewById(R.id.znp_ni_siv_tv_source)

    /**
     * The position becomes the stored view type, so a later bindSource with the same value skips
     * restyling.
     */
    override fun onFontSizeChanged(position: Int) {
        setViewType(position)
        val textStyleManager = TextStyleManager.getInstance()
        textStyleManager.applyFontStyle(sourceView, position, "SOURCE")
    }

    fun bindSource(data: AttachmentItem, zoneDetail: Int) {
        super.bindItemData(data)
        try {
            // Restyles only when the zone differs from the stored view type. A null title is shown
            // as empty text.
            if (getViewType() != zoneDetail) {
                setViewType(zoneDetail)
                val textStyleManager = TextStyleManager.getInstance()
                textStyleManager.applyFontStyle(sourceView, zoneDetail, "SOURCE")
            }
            sourceView.text = getItemData().getTitle() ?: ""

        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
}
