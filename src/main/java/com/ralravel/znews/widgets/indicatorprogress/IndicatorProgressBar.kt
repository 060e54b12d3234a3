package com.ralravel.znews.widgets.indicatorprogress

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout

/**
 * One story bar: a back track and a front bar that fills from left to right over the duration.
 * The callback hears when filling starts and when it completes.
 */
class IndicatorProgressBar(context: Context) : FrameLayout(context) {

    interface Callback {
        fun onStartProgress()
        fun onFinishProgress()
    }

    private val backView = View(context)
    private val frontView = View(context)
    private var duration = 2000L
    private var callback: Callback? = null
    private var animation: ScaleAnimation? = null
    private var frontColor = 0
    private var maxColor = 0
    private var maxActiveColor = 0

    init {
        addView(backView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(frontView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        frontView.visibility = View.INVISIBLE
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setBgBackProgress(color: Int) = backView.setBackgroundColor(color)

    fun setBgFrontProgress(color: Int) {
        frontColor = color
    }

    fun setBgMaxProgress(color: Int) {
        maxColor = color
    }

    fun setBgMaxActiveProgress(color: Int) {
        maxActiveColor = color
    }

    /** Ends the bar full; the callback hears that it finished. */
    fun setMax() {
        setMaxWithoutCallback()
        callback?.onFinishProgress()
    }

    /** Empties the bar; the callback hears that it finished. */
    fun setMin() {
        setMinWithoutCallback()
        callback?.onFinishProgress()
    }

    /** Shows the bar full without telling the callback. */
    fun setMaxWithoutCallback() {
        stopAnimation()
        frontView.setBackgroundColor(maxColor)
        frontView.visibility = View.VISIBLE
    }

    /** Shows the bar empty without telling the callback. */
    fun setMinWithoutCallback() {
        stopAnimation()
        frontView.visibility = View.INVISIBLE
    }

    fun startProgress() {
        stopAnimation()
        frontView.setBackgroundColor(frontColor)
        val fill = ScaleAnimation(0f, 1f, 1f, 1f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f)
        fill.duration = duration
        fill.interpolator = LinearInterpolator()
        fill.fillAfter = true
        fill.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                frontView.visibility = View.VISIBLE
                callback?.onStartProgress()
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (this@IndicatorProgressBar.animation !== animation) return
                this@IndicatorProgressBar.animation = null
                frontView.setBackgroundColor(maxActiveColor)
                callback?.onFinishProgress()
            }
        })
        animation = fill
        frontView.startAnimation(fill)
    }

    /** Stops the bar and drops its callback. */
    fun clear() {
        stopAnimation()
        callback = null
    }

    private fun stopAnimation() {
        val running = animation ?: return
        animation = null
        running.setAnimationListener(null)
        frontView.clearAnimation()
    }
}
