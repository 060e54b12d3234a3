/*
 * A vertical RecyclerView that feeds the blocks to an ArticleDetailAdapter. bindData writes the
 * dark mode and font size into the adapter before replacing the items, so holders bound for the
 * new list read the new values. setFontSize and setMode update the adapter field, then push the
 * new value straight to holders that are already bound.
 */
package com.ralravel.znews.widgets.notebox.item

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import unnamed.ArticleContentItem
import unnamed.ArticleDetailAdapter
import unnamed.FontSizeable
import unnamed.Highlightable

/**
 * The entries of an ordered or unordered list of an article (or of a note box), each shown by the
 * article's own holders.
 */
class NoteBoxItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private val itemAdapter = ArticleDetailAdapter(Glide.with(context), context)

    init {
        // With nested scrolling off, this list takes no part in nested scrolling with an enclosing
        // scroller.
        isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManagerWrapper(context)
        adapter = itemAdapter
    }

    fun bindData(items: List<ArticleContentItem>?, fontSize: Int, isDarkMode: Boolean) {
        itemAdapter.visible = isDarkMode
        itemAdapter.holderSpanCount = fontSize
        itemAdapter.spanCount = fontSize
        // A null list binds as empty. The items are copied into a new ArrayList, so the adapter
        // does not hold the caller's list.
        itemAdapter.replaceItems(ArrayList(items ?: emptyList()))
    }

    fun setFontSize(fontSize: Int) {
        itemAdapter.spanCount = fontSize
        // findViewHolderForAdapterPosition returns null where no holder is laid out, so only
        // holders on screen that implement FontSizeable are changed here.
        for (i in 0 until itemAdapter.itemCount) {
            (findViewHolderForAdapterPosition(i) as? FontSizeable)?.onFontSizeChanged(fontSize)
        }
    }

    fun setMode(isDarkMode: Boolean) {
        itemAdapter.visible = isDarkMode
        for (i in 0 until itemAdapter.itemCount) {
            (findViewHolderForAdapterPosition(i) as? Highlightable)?.setDarkMode(isDarkMode)
        }
    }
}
