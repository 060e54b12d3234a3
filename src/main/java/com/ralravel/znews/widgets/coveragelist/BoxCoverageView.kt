/*
 * Inflates a coverage layout into itself and sets up its list as a vertical RecyclerView that does
 * not take part in nested scrolling. setMode then passes a dark-mode flag to each view holder that
 * implements Highlightable.
 */
package com.ralravel.znews.widgets.coveragelist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralravel.znews.R
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper

import kotlinx.android.synthetic.main.znp_box_coverage_layout.view.*

import unnamed.Highlightable

class BoxCoverageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.znp_box_coverage_layout, this, true)
        rcvCoverageList.setHasFixedSize(false)
        // With nested scrolling off, a scrolling parent handles flings and drags instead of this
        // inner list.
        rcvCoverageList.isNestedScrollingEnabled = false
        rcvCoverageList.layoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false)
    }

    fun setMode(isDarkMode: Boolean) {
        // findViewHolderForAdapterPosition returns null for positions that are not currently laid
        // out, so only on-screen holders get the new mode here.
        for (i in 0 until (rcvCoverageList.adapter?.itemCount ?: 0)) {
            when (val holder = rcvCoverageList.findViewHolderForAdapterPosition(i)) {
                is Highlightable -> holder.setDarkMode(isDarkMode)
            }
        }
    }
}
