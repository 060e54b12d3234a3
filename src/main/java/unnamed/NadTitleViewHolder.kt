/*
 * View holder that shows an article title in a CustomTextView with the "TITLE" text styles.
 * setDarkMode picks a dark or light text color from isExpanded.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class NadTitleViewHolder(
    itemView: View,
    viewType: Int,
) : BaseArticleDetailViewHolder<ArticleTextItem>(itemView, viewType), FontSizeable, Highlightable {
    private val titleView = itemView.findViewById<CustomTextView>(R.id.znp_nad_tv_title)

    override fun onFontSizeChanged(position: Int) {
        setViewType(position)

        TextStyleHelper.applyFontStyle(titleView, position, "TITLE")
        setDarkMode(isExpanded())
    }

    fun bindItem(
        item: ArticleTextItem,
        position: Int,
    ) {
        super.bindItemData(item)
        // Font styling is reapplied only when the position differs from the stored view type, so
        // rebinding at the same position skips it; onFontSizeChanged restyles every time.
        if (getViewType() != position) {
            setViewType(position)

            TextStyleHelper.applyFontStyle(titleView, position, "TITLE")
        }
        setDarkMode(isExpanded())
        titleView.setTextOrHtml(getItemData().text, true)
    }

    override fun setDarkMode(boolean: Boolean) {
        if (boolean) TextStyleHelper.setDarkTextColor(titleView, "TITLE")
        else TextStyleHelper.setLightTextColor(titleView, "TITLE")
    }
}
