/*
 * Draws one horizontal progress bar per story, with fixed-width spacers between them, and moves
 * through the stories as each bar reports its start and finish. Callers set the count first, which
 * rebuilds the bars, and then the duration, which attaches one callback to each bar. Durations,
 * callbacks and colors reach only the bars that exist when they are set, so a rebuild drops them.
 * The shared index current changes only when a bar starts. The flags set by start and reverse then
 * decide, in the finish callback, whether playback steps back a story, moves forward or wraps
 * around at the end.
 */
package com.ralravel.znews.widgets.indicatorprogress

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ralravel.znews.R

class StoriesProgressView : LinearLayout {
    /**
     * Optional; each notification is skipped while it is null.
     */
    private var storiesListener: StoriesProgressView.StoriesListener? = null
    private var isReversed: Boolean = false
    private var isPaused: Boolean = false
    private var barWidth: Int? = null
    private var barHeight: Int? = null
    private var barLayoutParams: ViewGroup.LayoutParams? = null
    private val progressBars = ArrayList<IndicatorProgressBar>()
    /**
     * Stays -1 until setStoriesCount is called; a count of zero or less builds no bars.
     */
    private var storiesCount = -1
    /**
     * Index of the bar that last started, or -1 before any bar starts; start and reverse do
     * nothing while it is negative.
     */
    private var current = -1
    /**
     * Read when the last bar finishes, to choose between restarting from the first bar and filling
     * every bar.
     */
    private var isLoop: Boolean = true

    interface StoriesListener {
        fun onNext()
        fun onComplete()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(context, attrs)
    }

    /**
     * Bars and spacers alternate with no trailing spacer, so a count of 3 gives bar, spacer, bar,
     * spacer, bar: five views, two of them spacers. The old bars are discarded together with their
     * callbacks, durations and colors.
     */
    fun rebuildProgressBars() {
        progressBars.clear()
        removeAllViews()
        for (i in 0 until storiesCount) {
            val bar: IndicatorProgressBar = createProgressBar()
            progressBars.add(bar)
            addView(bar)
            if (i + 1 < storiesCount) {
                val spacer = createSpacer()
                addView(spacer)
            }
        }
    }

    /**
     * The callback captures its bar's index, so a bar that starts publishes its position through
     * current.
     */
    fun createBarCallback(index: Int): IndicatorProgressBar.Callback = object : IndicatorProgressBar.Callback {
        override fun onStartProgress() {
            current = index
        }

        override fun onFinishProgress() {
            // A step back is pending. The previous bar is reset without a callback and replayed:
            // with current 2, bar 1 is reset, current becomes 1 and bar 1 starts. At current 0
            // there is no earlier bar, so bar 0 is replayed.
            if (this@StoriesProgressView.isPaused) {
                if (this@StoriesProgressView.current - 1 >= 0) {
                    progressBars[this@StoriesProgressView.current - 1].setMinWithoutCallback()
                    this@StoriesProgressView.current = this@StoriesProgressView.current - 1
                    progressBars[this@StoriesProgressView.current].startProgress()
                } else {
                    progressBars[this@StoriesProgressView.current].startProgress()
                }
                this@StoriesProgressView.isPaused = false
            } else {
                val progressBarIndex = this@StoriesProgressView.current + 1
                // With three bars, finishing bar 2 gives index 3, which is past the last index 2,
                // so the whole sequence is complete.
                if (progressBarIndex > progressBars.size - 1) {
                    if (this@StoriesProgressView.storiesListener != null) {
                        storiesListener?.onComplete()
                    }

                    // The bars are reset without callbacks so that the resets do not re-enter this
                    // finish handler.
                    for (p in progressBars.indices) {
                        progressBars[p].setMinWithoutCallback()
                    }

                    if (isLoop) {
                        for (p in progressBars.indices) {
                            progressBars[p].setMinWithoutCallback()
                        }
                        progressBars[0].startProgress()
                    } else {
                        for (p in progressBars.indices) {
                            progressBars[p].setMaxWithoutCallback()
                        }
                    }
                } else {
                    if (this@StoriesProgressView.storiesListener != null) {
                        storiesListener?.onNext()
                    }
                    progressBars[progressBarIndex].startProgress()
                }
                // Only the forward path clears isReversed; the step-back path clears isPaused
                // instead.
                this@StoriesProgressView.isReversed = false
            }
        }
    }

    fun createProgressBar(): IndicatorProgressBar {
        val bar: IndicatorProgressBar = IndicatorProgressBar(context)
        bar.setLayoutParams(barLayoutParams)
        return bar
    }

    fun createSpacer(): View {
        val v: View = View(getContext())
        v.setLayoutParams(spacerParams)
        return v
    }

    fun setStoriesCount(storiesCount: Int) {
        this.storiesCount = storiesCount
        this.rebuildProgressBars()
    }

    /**
     * Call this after setStoriesCount, because it only walks the bars that are already built.
     */
    fun setStoryDuration(duration: Long) {
        for (p in progressBars.indices) {
            progressBars[p].setDuration(duration)
            progressBars[p].setCallback(createBarCallback(p))
        }
    }

    fun setStoriesListener(storiesListener: StoriesProgressView.StoriesListener) {
        this.storiesListener = storiesListener
    }

    /**
     * Ignored while a step is pending or before any bar has started. Otherwise it flags the step
     * and pushes the current bar to its maximum; if that bar then reports finishing, playback
     * moves forward.
     */
    fun reverse() {
        if (!isReversed && !isPaused) {
            val p: Int = this.current
            if (p < 0) {
                return
            } else {
                val pb: IndicatorProgressBar = progressBars[p]
                isReversed = true
                pb.setMax()
            }
        }
    }

    fun setLoop(loop: Boolean) {
        this.isLoop = loop
    }

    fun setBarColors(backBgColor: Int, frontBgColor: Int, maxBgColor: Int, maxActiveBgColor: Int) {
        for (bar: IndicatorProgressBar in progressBars) {
            bar.setBgBackProgress(backBgColor)
            bar.setBgFrontProgress(frontBgColor)
            bar.setBgMaxProgress(maxBgColor)
            bar.setBgMaxActiveProgress(maxActiveBgColor)
        }
    }

    /**
     * Flags a step back and drops the current bar to its minimum; if that bar then reports
     * finishing, the callback replays the previous story. Ignored before any bar has started or
     * while a step is pending.
     */
    fun start() {
        if (!isReversed && !isPaused) {
            val p: Int = this.current
            if (p < 0) {
                return
            } else {
                val pb: IndicatorProgressBar = progressBars[p]
                isPaused = true
                pb.setMin()
            }
        }
    }

    /**
     * Calls clear on every bar but leaves the list and the child views in place.
     */
    fun release() {
        for (bar in progressBars) {
            bar.clear()
        }
    }

    /**
     * Throws IndexOutOfBoundsException when no bars exist.
     */
    fun restart() {
        progressBars[0].startProgress()
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Both constructors reach this check, so creating the view without attributes throws
        // IllegalArgumentException.
        require(attrs != null) { "Attributes should be provided to this view" }
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.StoriesProgressView)
        try {
            // index 1 holds the bar width, index 0 the bar height
            barWidth = a.getDimensionPixelSize(1, DEFAULT_WIDTH)
            barHeight = a.getDimensionPixelSize(0, -2)
        } catch(e: Exception) {
            e.printStackTrace()
        } finally {
            // Recycling in finally returns the TypedArray even when a read fails; a failed read
            // leaves its field null, so the fallbacks below apply.
            a.recycle()
        }

        setOrientation(LinearLayout.HORIZONTAL)

        val width: Int = barWidth ?: DEFAULT_WIDTH
        val height: Int = barHeight ?: DEFAULT_HEIGHT
        // A weight of 1 makes the bars share the space left after the 10-pixel spacers equally.
        this.barLayoutParams = LinearLayout.LayoutParams(width, height, 1f)
        // storiesCount is still -1 here, so this call only clears the children.
        this.rebuildProgressBars()
    }

    companion object {
        private val TAG: String = StoriesProgressView::class.java.simpleName
        private val DEFAULT_WIDTH: Int = 75
        private val DEFAULT_HEIGHT: Int = -2
        /**
         * One shared params instance serves every spacer and gives each a fixed width of 10
         * pixels.
         */
        private val spacerParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.WRAP_CONTENT)
    }
}
