/*
 * Binds a note's text into a NoteBoxView in an article detail list, and hides the box when there
 * is no text or binding throws. The base viewType slot is reused to remember the font size last
 * applied. The box's font is therefore reset only when the size passed to bindNote differs from
 * it.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.notebox.NoteBoxView

class NoteBoxViewHolder3(view: View, viewType: Int) :
    BaseArticleDetailViewHolder<NoteEntity>(view, viewType), FontSizeable, Highlightable {

    private val noteBox: NoteBoxView = itemView.findViewById(R.id.znp_nbv_note_box)

    override fun onFontSizeChanged(fontSize: Int) {
        // Records the size in viewType before applying it, so bindNote's comparison sees it.
        super.setViewType(fontSize)
        noteBox.setFontSize(fontSize)
    }

    fun bindNote(data: NoteEntity?, fontSize: Int) {
        super.bindItemData(data)
        try {
            val content = itemData.content
            if (null != content && !content.content.isNullOrEmpty()) {
                if (super.getViewType() != fontSize) {
                    noteBox.setFontSize(fontSize)
                }
                noteBox.bind(content.content, super.getViewType(), super.isExpanded())
                noteBox.visibility = View.VISIBLE
                // Stored after bind, so the next bindNote with the same size skips setFontSize.
                super.setViewType(fontSize)
            } else {
                noteBox.visibility = View.GONE
            }
            setDarkMode(isExpanded)
        } catch (e: Exception) {
            Logger.d(e)
            noteBox.visibility = View.GONE
        }
    }

    override fun setDarkMode(night: Boolean) {
        noteBox.setMode(night)
    }

}
