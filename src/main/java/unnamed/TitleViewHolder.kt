/*
 * Binds an article's title row by applying light or dark text and divider styling through
 * TextStyleManager and rebuilding the category line each time the styling is set. bind stores the
 * item through bindItemData and then passes isExpanded as the dark-mode flag, so styling follows
 * that base-class state.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class TitleViewHolder(view: View) : BaseArticleDetailViewHolder<ArticleItem>(view), Highlightable {
    private val mContext = itemView.context
    private val titleView = itemView.findViewById<CustomTextView>(R.id.znp_rlv_tv_title)
    private val categoryView = itemView.findViewById<CustomTextView>(R.id.znp_rlv_tv_cate)
    private val dividerView = itemView.findViewById<View>(R.id.znp_rlv_v_divider)

    override fun bind(item: ArticleItem) {
        super.bindItemData(item)
        this.setDarkMode(isExpanded)
    }

    override fun setDarkMode(newState: Boolean) {
        if (newState) {
            TextStyleManager.instance.setDarkTextColor(titleView, "TITLE")
            TextStyleManager.instance.setDarkTextColor(categoryView, "TITLE")
        } else {
            TextStyleManager.instance.setLightTextColor(titleView, "TITLE")
            TextStyleManager.instance.setLightTextColor(categoryView, "TITLE")
        }
        TextStyleManager.instance.setBackgroundByKey(dividerView, "DIVIDER_RELATION_THICK", newState)
        // bindCategory reads itemData, so setDarkMode must not run before an item has been bound.
        bindCategory()
    }

    private fun bindCategory() {
        val prefixText = mContext.getString(R.string.znp_txt_cate_name)
        val spannedBuilder = SpannableStringBuilder()
        val color = ContextCompat.getColor(mContext, R.color.znp_warm_grey_two)

        spannedBuilder.append(prefixText)
        // The span covers only the prefix; a 9-character prefix is coloured over 0 to 9, and
        // EXCLUSIVE_EXCLUSIVE keeps the space and category name appended after it uncoloured.
        spannedBuilder.setSpan(ForegroundColorSpan(color), 0, prefixText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannedBuilder.append(" " + itemData.categoryName)
        categoryView.text = spannedBuilder
    }

    fun setDividerVisible(visible: Boolean) {
        // INVISIBLE keeps the divider's space in the layout, so the row height stays the same
        // whether or not it shows.
        dividerView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
