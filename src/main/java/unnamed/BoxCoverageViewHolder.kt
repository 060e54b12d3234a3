package unnamed

import android.view.View
import com.ralravel.znews.widgets.boxcoverage.BoxCoverageView

/**
 * The coverage box of an article (its list of follow-up articles); the item view is the box.
 */
class BoxCoverageViewHolder(view: View) : BaseArticleDetailViewHolder<ArticleExtraItem>(view), Highlightable {
    private val boxView = view as BoxCoverageView
    private var listener: ArticleClickListener? = null

    fun setListener(listener: ArticleClickListener?) {
        this.listener = listener
    }

    fun bindItem(item: ArticleExtraItem) {
        super.bindItemData(item)
        boxView.bind(item, listener, isExpanded)
    }

    override fun setDarkMode(isDarkMode: Boolean) {
        boxView.setMode(isDarkMode)
    }
}
