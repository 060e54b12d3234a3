/*
 * View holder that shows an article summary in a CustomTextView with the "SUMMARY" text styles.
 * The position passed in is stored as the view type and used as the font style key. bindItem
 * restyles only when it differs from the stored value, while onFontSizeChanged always restyles.
 * Both then set the text color from isExpanded through setDarkMode.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class NadSummaryViewHolder(
    itemView: View,
    viewType: Int,
) : BaseArticleDetailViewHolder<ArticleSubtitleItem>(itemView, viewType), FontSizeable, Highlightable {
    private val summaryView = itemView.findViewById<CustomTextView>(R.id.znp_nad_tv_summary)

    override fun onFontSizeChanged(position: Int) {
        setViewType(position)
        TextStyleHelper.applyFontStyle(summaryView, position, "SUMMARY")
        setDarkMode(isExpanded())
    }

    fun bindItem(
        item: ArticleSubtitleItem,
        position: Int,
    ) {
        super.bindItemData(item)
        if (getViewType() != position) {
            setViewType(position)

            TextStyleHelper.applyFontStyle(summaryView, position, "SUMMARY")
        }
        setDarkMode(isExpanded())
        summaryView.setTextOrHtml(getItemData().text, true)
    }

    override fun setDarkMode(boolean: Boolean) {
        if (boolean) TextStyleHelper.setDarkTextColor(summaryView, "SUMMARY")
        else TextStyleHelper.setLightTextColor(summaryView, "SUMMARY")
    }
}
