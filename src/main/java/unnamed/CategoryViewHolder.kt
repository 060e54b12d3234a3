/*
 * Shows the category line in the size and colours that TextStyleManager gives the "CATEGORY"
 * style. The inherited viewType field holds the font size last applied, so a rebind restyles only
 * when the size changes.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/**
 * The category line of an article: its parent category, then its own.
 */
class CategoryViewHolder(view: View, viewType: Int) :
    BaseArticleDetailViewHolder<CategoryInfo>(view, viewType), FontSizeable, Highlightable {
    private val categoryView: CustomTextView = view.findViewById(R.id.znp_nad_tv_category)

    fun bindItem(item: CategoryInfo, fontSize: Int) {
        super.bindItemData(item)
        // Example: after a bind at size 3, binding again at 3 skips applyFontStyle, while binding
        // at 4 restyles and records 4.
        if (viewType != fontSize) onFontSizeChanged(fontSize)
        // Empty parts are dropped. Parent "A" with name "B" gives "A / B", while an empty parent
        // gives just "B", with no leading separator.
        categoryView.text = listOf(item.parentName, item.categoryName).filter { it.isNotEmpty() }.joinToString(" / ")
        setDarkMode(isExpanded)
    }

    override fun onFontSizeChanged(fontSize: Int) {
        viewType = fontSize
        TextStyleManager.instance.applyFontStyle(categoryView, fontSize, "CATEGORY")
    }

    override fun setDarkMode(isDarkMode: Boolean) {
        if (isDarkMode) {
            TextStyleManager.instance.setDarkTextColor(categoryView, "CATEGORY")
        } else {
            TextStyleManager.instance.setLightTextColor(categoryView, "CATEGORY")
        }
    }
}
