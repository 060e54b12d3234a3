/*
 * Measures as an ordinary image view first and keeps that width, then ignores the height spec and
 * sets the height to width × 2 / 3.
 */
package com.ralravel.znews.widgets.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height follows its width at the 3:2 ratio.
 */
class ImageView3x2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // Integer division truncates: a width of 1000 gives 2000 / 3 = 666, and 1080 gives exactly
        // 720.
        setMeasuredDimension(width, width * 2 / 3)
    }
}
