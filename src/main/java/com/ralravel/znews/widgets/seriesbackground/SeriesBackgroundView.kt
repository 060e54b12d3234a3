/*
 * Shows a series-background block with a title, an optional description, a modified date and a
 * vertical list of related articles. The child views come from the XML this view is inflated from,
 * so onFinishInflate runs before bind or setMode and gives the list its layout manager. bind fills
 * every child from one ArticleFooterItem and installs an adapter that forwards item clicks to the
 * listener. setMode then recolours the description and the article rows already laid out.
 */
package com.ralravel.znews.widgets.seriesbackground

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.CustomTextView
import unnamed.ArticleFooterItem
import unnamed.ArticleListener
import unnamed.CoverageAdapter
import unnamed.Highlightable
import unnamed.TextStyleManager
import unnamed.TimeAgoFormatter

class SeriesBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * A null data clears the title, hides the description and still installs an adapter built with
     * null items, so each call fully replaces what the previous bind showed.
     */
    fun bind(
        data: ArticleFooterItem?,
        listener: ArticleListener?,
        isDarkMode: Boolean
    ) {
        findViewById<CustomTextView>(R.id.tvTitleSeriesBackground).text = data?.title

        findViewById<CustomTextView>(R.id.tvDescriptionSeriesBackground).apply {
            data?.description
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    text = it
                    visibility = View.VISIBLE
                }
                ?: run {
                    visibility = View.GONE
                }
        }


        // With no timestamp this text is cleared, so a reused view does not keep the date from its
        // previous bind.
        data?.timestamp?.let { ts ->
            val strDate = TimeAgoFormatter.formatDateOnly(ts.toLong())
            findViewById<TextView>(R.id.tvModifiedTimeSeriesBackground).text =
                context.getString(R.string.series_background_modified_date, strDate)
        } ?: run {
            findViewById<TextView>(R.id.tvModifiedTimeSeriesBackground).text = null
        }

        // A new adapter is built on every call rather than updated, so the dark-mode flag and
        // click listener it captures always belong to this bind.
        findViewById<RecyclerView>(R.id.rcvSeriesBackground).adapter =
            CoverageAdapter(
                context = context,
                items = data?.articles,
                isDarkMode = isDarkMode,
                onItemClick = { listener?.onArticleClick(it) }
            )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val rv = findViewById<RecyclerView>(R.id.rcvSeriesBackground)
        rv.setHasFixedSize(false)
        // Nested scrolling is turned off so this list does not run its own nested scroll alongside
        // an enclosing scrolling parent.
        rv.isNestedScrollingEnabled = false
        rv.layoutManager = LinearLayoutManagerWrapper(
            context,
            RecyclerView.VERTICAL,
            false
        )
    }

    fun setMode(isDarkMode: Boolean) {
        findViewById<CustomTextView>(R.id.tvDescriptionSeriesBackground).apply {
            if (isDarkMode) {
                TextStyleManager.instance.setDarkTextColor(this, "PARAGRAPH")
            } else {
                TextStyleManager.instance.setLightTextColor(this, "PARAGRAPH")
            }
        }

        val rv = findViewById<RecyclerView>(R.id.rcvSeriesBackground)
        // findViewHolderForAdapterPosition returns null for rows not currently laid out, and null
        // fails the Highlightable check, so only laid-out rows are switched here.
        val itemCount = rv.adapter?.itemCount ?: 0

        for (position in 0 until itemCount) {
            val vh = rv.findViewHolderForAdapterPosition(position)
            if (vh is Highlightable) {
                vh.setDarkMode(isDarkMode)
            }
        }
    }
}
