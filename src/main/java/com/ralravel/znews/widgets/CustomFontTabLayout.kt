package com.ralravel.znews.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import unnamed.TextStyleManager

/**
 * The tab bar of the Video and Latest tabs: a TabLayout whose tab titles take the app's category
 * font once TextStyleManager has loaded it.
 */
class CustomFontTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        val typeface: Typeface = TextStyleManager.typefaces["CATEGORY"] ?: return
        val tabView = (getChildAt(0) as? ViewGroup)?.getChildAt(tab.position) as? ViewGroup ?: return
        for (i in 0 until tabView.childCount) (tabView.getChildAt(i) as? TextView)?.typeface = typeface
    }
}
