/*
 * Shows a list of article content items in an embedded RecyclerView whose adapter loads images
 * through Glide, with nested scrolling disabled. Either constructor runs setupView once to inflate
 * the layout and wire the layout manager and adapter. updateData replaces the whole list, while
 * setFontSize and setMode reach only the view holders that currently exist, through their
 * FontSizeable and Highlightable interfaces.
 */
package com.ralravel.znews.widgets.quotation

import com.bumptech.glide.Glide
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import unnamed.ArticleContentItem
import unnamed.ArticleDetailAdapter
import unnamed.FontSizeable
import unnamed.Highlightable

class QuotationView : FrameLayout {
    /**
     * Holds the constructor's context and is assigned before setupView runs.
     */
    private var context : Context
    private var recyclerView: RecyclerView? = null
    private var adapter: ArticleDetailAdapter? = null
    private var layoutManager: LinearLayoutManagerWrapper? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        setupView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        setupView(context)
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context).inflate(com.ralravel.znews.R.layout.znp_quotation_layout, this@QuotationView, true)
        // If the layout lacks the recycler view, recyclerView stays null and the safe calls below
        // skip it, though the adapter is still created.
        findViewById<RecyclerView?>(com.ralravel.znews.R.id.znp_qtv_rv_data_view)?.let {
            recyclerView = it
        }

        recyclerView?.setHasFixedSize(true)
        recyclerView?.isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManagerWrapper(context)
        recyclerView?.layoutManager = layoutManager

        val requestManager = Glide.with(context)
        adapter = ArticleDetailAdapter(requestManager, context)
        recyclerView?.adapter = adapter
    }

    /**
     * Null or empty input keeps the current items rather than clearing them; for example, passing
     * an empty list while 5 items are shown leaves all 5. Otherwise the list is copied into a new
     * ArrayList, and the mode and font size reach the adapter before replaceItems.
     */
    fun updateData(dataSet: List<ArticleContentItem>?, fontSize: Int, isDarkMode: Boolean) {
        adapter?.let {
            if (dataSet.isNullOrEmpty()) {
                return
            }

            val tempDataSet: ArrayList<ArticleContentItem> = ArrayList()
            tempDataSet.addAll(dataSet)

            adapter?.setVisible(isDarkMode)
            adapter?.setLayoutMode(fontSize)
            adapter?.replaceItems(tempDataSet)
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions with no laid-out holder, so only
     * visible Highlightable-free FontSizeable holders get onFontSizeChanged; the others rely on
     * the span count set first.
     */
    fun setFontSize(fontSize: Int) {
        adapter?.setSpanCount(fontSize)

        for (i in 0 until (adapter?.itemCount ?: 0)) {
            var holder : RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(i)

            if (holder is FontSizeable) {
                adapter?.setSpanCount(fontSize)
                (holder as FontSizeable).onFontSizeChanged(fontSize)
            }
        }
    }

    /**
     * Changes no adapter state; only the Highlightable holders laid out right now receive the new
     * mode.
     */
    fun setMode(isDarkMode: Boolean) {
        for (i in 0 until (adapter?.itemCount ?: 0)) {
            var holder : RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(i)

            if (holder is Highlightable) {
                (holder as Highlightable).setDarkMode(isDarkMode)
            }
        }
    }
}
