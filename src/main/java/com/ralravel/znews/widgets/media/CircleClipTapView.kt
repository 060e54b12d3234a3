package com.ralravel.znews.widgets.media

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The circle that grows from the tap point of a double-tap seek on the video.
 */
class CircleClipTapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(64, 255, 255, 255) }
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 650L
        addUpdateListener {
            radius = (it.animatedValue as Float) * Math.max(width, height) / 2f
            invalidate()
        }
    }

    fun updatePosition(x: Float, y: Float) {
        centerX = x
        centerY = y
    }

    /** Stops the running circle, applies [body] (e.g. the new tap point) and grows it again. */
    fun resetAnimation(body: () -> Unit) {
        animator.cancel()
        body()
        visibility = VISIBLE
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (radius > 0f) canvas.drawCircle(centerX, centerY, radius, paint)
    }
}
