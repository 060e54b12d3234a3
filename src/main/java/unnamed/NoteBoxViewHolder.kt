/*
 * Binds a note box item and keeps its text size in step with the reader's font setting. The
 * inherited viewType field holds the last font size applied.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.notebox.item.NoteBoxItemView

class NoteBoxViewHolder(itemView: View, viewType: Int) :
    BaseArticleDetailViewHolder<ArticleContentItem>(itemView, viewType), FontSizeable, Highlightable {

    private val noteBoxView: NoteBoxItemView = itemView.findViewById(R.id.znp_nbov_rv_ordered_list)

    override fun onFontSizeChanged(fontSize: Int) {
        viewType = fontSize
        noteBoxView.setFontSize(fontSize)
    }

    fun bindNote(data: ArticleContentItem, fontSize: Int) {
        bindItemData(data)

        try {
            // The font size is reapplied only when it differs from the stored one.
            if (viewType != fontSize) {
                noteBoxView.setFontSize(fontSize)
            }
            
            noteBoxView.bindData(itemData.content?.content, viewType, isExpanded)

            viewType = fontSize
            setDarkMode(isExpanded)
        } catch (e: Exception) {
            logError(e)
        }
    }

    override fun setDarkMode(isExpanded: Boolean) {
        noteBoxView.setMode(isExpanded)
    }
}
