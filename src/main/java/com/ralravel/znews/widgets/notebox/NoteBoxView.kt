/*
 * Wraps a single NoteBoxItemView and passes binding, font size and mode to it unchanged. The frame
 * keeps no state of its own, so the font size and dark mode live only in the inner list's adapter
 * and holders.
 */
package com.ralravel.znews.widgets.notebox

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralravel.znews.widgets.notebox.item.NoteBoxItemView
import unnamed.ArticleContentItem

/**
 * A boxed note of an article: its blocks, shown by the article's own holders.
 */
class NoteBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val itemView = NoteBoxItemView(context)

    init {
        // The inner list fills the frame's width and takes the height of its own content.
        addView(itemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(items: List<ArticleContentItem>?, fontSize: Int, isDarkMode: Boolean) {
        itemView.bindData(items, fontSize, isDarkMode)
    }

    fun setFontSize(fontSize: Int) = itemView.setFontSize(fontSize)

    fun setMode(isDarkMode: Boolean) = itemView.setMode(isDarkMode)
}
