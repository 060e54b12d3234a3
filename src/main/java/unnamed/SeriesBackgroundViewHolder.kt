/*
 * Binds an ArticleFooterItem to the SeriesBackgroundView that is the item view, passing the stored
 * listener and the expanded state.
 */
package unnamed

import android.view.View
import com.ralravel.znews.widgets.seriesbackground.SeriesBackgroundView

/**
 * The series background block of an article; the item view is the block.
 */
class SeriesBackgroundViewHolder(view: View) : BaseArticleDetailViewHolder<ArticleFooterItem>(view), Highlightable {
    /**
     * The cast throws a ClassCastException if the holder is built with any other view.
     */
    private val seriesView = view as SeriesBackgroundView
    private var listener: ArticleClickListener? = null

    fun setListener(listener: ArticleClickListener?) {
        this.listener = listener
    }

    fun bindItem(item: ArticleFooterItem) {
        // The listener is read at bind time, so one set after bindItem reaches the view only on
        // the next bind.
        super.bindItemData(item)
        seriesView.bind(item, listener, isExpanded)
    }

    override fun setDarkMode(isDarkMode: Boolean) {
        seriesView.setMode(isDarkMode)
    }
}
