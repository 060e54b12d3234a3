/*
 * Shows a titled vertical list of coverage articles. It must be inflated from XML with its
 * children. Once inflation finishes, the inner RecyclerView gets its layout manager. bind then
 * fills the title and installs an adapter that forwards article clicks to the listener, and
 * setMode passes a dark-mode flag to the rows already laid out.
 */
package com.ralravel.znews.widgets.boxcoverage

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper

import unnamed.ArticleClickListener
import unnamed.ArticleExtraItem
import unnamed.CoverageAdapter
import unnamed.Highlightable
import com.ralravel.znews.R

class BoxCoverageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved by findViewById on every read, so it only works once the children exist.
     */
    private val tvTitleCoverageList: TextView
        get() = findViewById(R.id.tvTitleCoverageList)

    private val rcvCoverageList: RecyclerView
        get() = findViewById(R.id.rcvCoverageList)

    public override fun onFinishInflate() {
        super.onFinishInflate()
        rcvCoverageList.setHasFixedSize(false)
        rcvCoverageList.setNestedScrollingEnabled(false)
        rcvCoverageList.setLayoutManager(LinearLayoutManagerWrapper(getContext(), RecyclerView.VERTICAL, false))
    }

    /**
     * A new adapter replaces the old one on every call; a null data passes a null title and a null
     * article list on.
     */
    fun bind(data: ArticleExtraItem?, listener: ArticleClickListener?, isDarkMode: Boolean) {
        tvTitleCoverageList.setText(data?.title)
        rcvCoverageList.setAdapter(CoverageAdapter(getContext(), data?.articles, isDarkMode) {
            listener?.onArticleClick(it)
        })
    }

    fun setMode(isDarkMode: Boolean) {
        val size = rcvCoverageList.getAdapter()?.getItemCount() ?: 0
        // Rows that are not laid out have no holder and are skipped. With no adapter, size is 0
        // and 0..-1 runs no iterations.
        for (position in (0..size - 1)) {
            val holder = rcvCoverageList.findViewHolderForAdapterPosition(position)
            if (holder is Highlightable) {
                (holder as Highlightable).setDarkMode(isDarkMode)
            }
        }
    }
}
