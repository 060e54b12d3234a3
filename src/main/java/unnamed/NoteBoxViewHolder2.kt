package unnamed

import android.view.View

import com.ralravel.znews.R
import com.ralravel.znews.widgets.notebox.item.NoteBoxItemView

class NoteBoxViewHolder2(itemView: View, viewType: Int) : BaseArticleDetailViewHolder<ArticleContentItem>(itemView, viewType), FontSizeable, Highlightable {
    private var noteBox: NoteBoxItemView

    /**
     * In this holder, viewType stores the current font size.
     */
    override fun onFontSizeChanged(fontSize: Int) {
        viewType = fontSize
        noteBox.setFontSize(fontSize)
    }

    fun bindData(i: ArticleContentItem, viewType: Int) {
        super.bindItemData(i)
        try {
            // The font size is pushed to the box only when it differs from the stored one. bindData
            // still receives the old value, because the stored value is replaced only after it.
            if (getViewType() != viewType) {
                noteBox.setFontSize(viewType)
            }
            noteBox.bindData(getItemData().content?.content, getViewType(), isExpanded)
            setViewType(viewType)
            setDarkMode(isExpanded)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun setDarkMode(mode: Boolean) {
        noteBox.setMode(mode)
    }

    init {
        noteBox = itemView.findViewById<View>(R.id.znp_nbuv_rv_unordered_list) as NoteBoxItemView
    }
}
