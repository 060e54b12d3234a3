/*
 * A toolbar that, when constructed, finds the child TextView showing the current title and gives
 * it a bold typeface loaded from the app's assets.
 */
package com.ralravel.znews.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ralravel.znews.R

class ZingToolbar : Toolbar {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTitleFont()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyTitleFont()
    }

    fun applyBoldFont(textView: TextView) {
        // The asset path comes from a string resource, and a new Typeface is created on every
        // call.
        val tf = Typeface.createFromAsset(getContext().assets, context.getString(R.string.znp_font_bold))
        textView.typeface = tf
    }

    fun applyTitleFont() {
        val childCounter: Int = this.childCount
        // Only the first TextView whose text equals the title is changed, because the loop stops
        // at that match.
        for (index in 0..childCounter) {
            val theChild = this.getChildAt(index)
            if (theChild is TextView) {
                if (theChild.text == title) {
                    // We found the right text view and now we just need to apply typeFace
                    applyBoldFont(theChild)
                    break
                }
            }
        }
    }
}
