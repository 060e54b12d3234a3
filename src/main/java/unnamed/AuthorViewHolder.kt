/*
 * Shows an article's author name and publish time, styled by font size position and switched
 * between dark and light text colors for both views together. viewType holds the last applied font
 * position, so bindData restyles only when the position changes.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class AuthorViewHolder(view: View, viewType: Int) : BaseArticleDetailViewHolder<ArticleTimeItem>(view, viewType), FontSizeable, Highlightable {
    private val authorView: CustomTextView = itemView.findViewById(R.id.znp_nad_tv_author)
    private val publishTimeView: CustomTextView = itemView.findViewById(R.id.znp_nad_tv_publish_time)
    override fun onFontSizeChanged(position: Int) {
        viewType = position
        TextStyleManager.instance.applyFontStyle(authorView, position, "AUTHOR")
        TextStyleManager.instance.applyFontStyle(publishTimeView, position, "PUBLISH_TIME")
        setDarkMode(isExpanded)
    }
    fun bindData(data: ArticleTimeItem, position: Int) {
        super.bindItemData(data)
        if (viewType != position) {
            viewType = position
            TextStyleManager.instance.applyFontStyle(authorView, position, "AUTHOR")
            TextStyleManager.instance.applyFontStyle(publishTimeView, position, "PUBLISH_TIME")
        }
        // Colors are reapplied on every bind because a recycled holder may have been colored under
        // a different isExpanded state.
        setDarkMode(isExpanded)
        // The author name is trimmed of surrounding whitespace, while the publish time is shown as
        // given.
        authorView.text = itemData.getAuthorName().trim()
        publishTimeView.text = itemData.getPublishTime()
    }
    override fun setDarkMode(visible: Boolean) {
        if (visible) {
            TextStyleManager.instance.setDarkTextColor(authorView, "AUTHOR")
            TextStyleManager.instance.setDarkTextColor(publishTimeView, "PUBLISH_TIME")
        } else {
            TextStyleManager.instance.setLightTextColor(authorView, "AUTHOR")
            TextStyleManager.instance.setLightTextColor(publishTimeView, "PUBLISH_TIME")
        }
    }
}
