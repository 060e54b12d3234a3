/*
 * Draws an overlay over a video player that turns double taps and swipes into seeks. A tap enters
 * through showTapSeek, which shows the forward or backward panel, starts its arrow animation and
 * calls seekBy; later taps reach that panel's touch listener, which raises the step and calls
 * seekBy again. seekBy moves the shared seekPositionMs, sends the real player seek through a
 * delayed runnable and schedules ResetSeekRunnable, which applies any pending seek and restores
 * the -1 sentinel. A swipe goes through showSwipeSeek, which only previews the target time, and
 * must be followed by seekToSwipePosition to seek.
 */
package com.ralravel.znews.widgets.media

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.ralravel.znews.R
import java.util.Formatter
import java.util.Locale
import kotlinx.android.synthetic.main.forward_view.view.*
import unnamed.VideoPlayer2

class ForwardView : FrameLayout {

    /**
     * Shared with mFormatter, which appends into it; formatTime clears it before each use so
     * results don't pile up.
     */
    private val mFormatBuilder: StringBuilder by lazy(FormatBuilderFactory)

    /**
     * Created on the first formatTime call; because it writes into mFormatBuilder, its toString
     * returns that builder's whole contents.
     */
    private val mFormatter: Formatter by lazy(FormatterFactory())

    private var player: VideoPlayer2? = null

    /**
     * Player duration cached by showTapSeek; seekBy clamps against it, uses it to pick the reset
     * timeout and divides by it for the listener.
     */
    private var durationMs: Long = 0L

    /**
     * Target of the current seek, or -1 when none is in progress; showTapSeek reads the player's
     * position only on -1, so quick taps build on a target not yet applied.
     */
    private var seekPositionMs: Long = SeekPositionStartMs

    /**
     * Created without a looper argument, so both delayed runnables run on the looper of the thread
     * that builds the view.
     */
    private val handler: Handler = Handler()

    private val forwardTouchListener: View.OnTouchListener = ForwardTouchListener()

    private val backwardTouchListener: View.OnTouchListener = BackwardTouchListener()

    private val seekToPendingRunnable: Runnable = SeekPendingRunnable()

    private val resetSeekRunnable: Runnable = ResetSeekRunnable()

    /**
     * True from seekBy posting seekToPendingRunnable until that runnable runs, so
     * ResetSeekRunnable knows a seek still has to be applied.
     */
    private var seekPending: Boolean = false

    var seekListener: OnSeekListener? = null

    private var backwardAnimatorSet: AnimatorSet? = null

    private var forwardAnimatorSet: AnimatorSet? = null

    /**
     * Drives the seconds label: showTapSeek and the reset set it to 5000 and each panel tap adds
     * 5000. It does not change how far seekPositionMs moves.
     */
    private var seekStepMs: Long = 0L

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private inner class FormatterFactory : () -> Formatter {

        override fun invoke(): Formatter = Formatter(mFormatBuilder, Locale.getDefault())
    }

    /**
     * Cancels a set only while it is running, so calls with idle animators, as from seekBy and the
     * reset, do nothing.
     */
    fun cancelAnimators() {
        backwardAnimatorSet?.run {
            if (isRunning) {
                if (isStarted) cancel()
            }
        }
        forwardAnimatorSet?.run {
            if (isRunning) {
                if (isStarted) cancel()
            }
        }
    }

    /**
     * Builds one set per direction of three arrows, each fading from 1 to 0 over 850 ms forever,
     * started at 0, 150 and 250 ms so the fade passes along the row. Backward ties the first
     * animator to arrow 3 and forward to arrow 1, so the two waves run in opposite order.
     */
    private fun initAnimators() {
        // backward animator
        val backForwardArrowAnimator1: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        backForwardArrowAnimator1.apply {
            duration = 850L
            startDelay = 0L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                ivArrowBackward3?.alpha = it.animatedValue as Float
            }
        }

        val backForwardArrowAnimator2: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        backForwardArrowAnimator2.apply {
            duration = 850L
            startDelay = 150L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                ivArrowBackward2?.alpha = it.animatedValue as Float
            }
        }

        val backForwardArrowAnimator3: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        backForwardArrowAnimator3.apply {
            duration = 850L
            startDelay = 250L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                ivArrowBackward1?.alpha = it.animatedValue as Float
            }
        }
        backwardAnimatorSet = AnimatorSet().apply {
            playTogether(backForwardArrowAnimator1, backForwardArrowAnimator2, backForwardArrowAnimator3)
        }

        // forward animator
        val fastForwardArrowAnimator1: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        fastForwardArrowAnimator1.apply {
            duration = 850L
            startDelay = 0L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                ivArrowForward1?.alpha = it.animatedValue as Float
            }
        }

        val fastForwardArrowAnimator2: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        fastForwardArrowAnimator2.apply {
            duration = 850L
            startDelay = 150L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                ivArrowForward2?.alpha = it.animatedValue as Float
            }
        }

        val fastForwardArrowAnimator3: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        fastForwardArrowAnimator3.apply {
            duration = 850L
            startDelay = 250L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                ivArrowForward3?.alpha = it.animatedValue as Float
            }
        }
        forwardAnimatorSet = AnimatorSet().apply {
            playTogether(fastForwardArrowAnimator1, fastForwardArrowAnimator2, fastForwardArrowAnimator3)
        }
    }

    /**
     * The isStarted check keeps later taps from restarting a wave already running; only
     * cancelAnimators stops it.
     */
    private fun startArrowAnimator(forward: Boolean) {
        if (forward) {
            forwardAnimatorSet?.run {
                if (!isStarted) start()
            }
        } else {
            backwardAnimatorSet?.run {
                if (!isStarted) start()
            }
        }
    }

    /**
     * Applies the target set by the last showSwipeSeek: clamps it to 0..duration, seeks, then
     * restores the -1 sentinel and hides the time text.
     */
    fun seekToSwipePosition() {
        val duration: Long = player?.getDuration() ?: 0L
        if (seekPositionMs < 0L) {
            seekPositionMs = 0L
        } else if (seekPositionMs >= duration) {
            seekPositionMs = duration
        }
        player?.seekTo(seekPositionMs)
        seekPositionMs = SeekPositionStartMs
        hideSeekText()
    }

    /**
     * A max of 1000 matches toProgress, which scales positions to per-mille. The view stays hidden
     * until a show method runs.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.forward_view, this, true)
        initAnimators()
        pbTimeSeek.max = 1000
        visibility = View.GONE
    }

    fun isSeekTextVisible(): Boolean {
        return tvTimeSeek.visibility == View.VISIBLE
    }

    fun setPlayer(player: VideoPlayer2?) {
        this.player = player
    }

    private fun hideSeekViews() {
        visibility = View.GONE
        frFastForwardView?.visibility = View.GONE
        frBackForwardView?.visibility = View.GONE
    }

    private fun hideSeekText() {
        visibility = View.GONE
        tvTimeSeek.visibility = View.GONE
    }

    /**
     * Converts a position to per-mille of the duration, e.g. 30000 of 120000 ms gives 250; returns
     * 0 with no player or an unknown or zero duration, which also avoids dividing by zero.
     */
    private fun toProgress(position: Long): Int {
        val duration: Long = player?.getDuration() ?: TIME_UNSET
        return if (duration == TIME_UNSET || duration == 0L) {
            0
        } else (position * 1000 / duration).toInt()
    }

    /**
     * time is in seconds and is subtracted, so positive values move back: at 60000 ms, time 10
     * gives 50000 and -10 gives 70000, then clamps to 0..duration. The player is not touched here.
     */
    fun showSwipeSeek(time: Int) {
        visibility = View.VISIBLE
        frBackForwardView.visibility = View.GONE
        frFastForwardView.visibility = View.GONE
        circleClipTapView.visibility = View.GONE
        pbTimeSeek.visibility = View.GONE
        tvTimeSeek.visibility = View.VISIBLE

        val position: Long = player?.getCurrentPosition() ?: 0
        val duration: Long = player?.getDuration() ?: 0
        seekPositionMs = position - time * 1000L
        if (seekPositionMs < 0) {
            seekPositionMs = 0
        } else if (seekPositionMs >= duration) {
            seekPositionMs = duration
        }
        // update timeText
        val currPosStr: String = formatTime(seekPositionMs)
        val totalDuration: String = formatTime(duration)
        tvTimeSeek.text =
            context.getString(R.string.video_time_swipe_to_seek, currPosStr, totalDuration)
    }

    /**
     * Ends a tap-seek session. Running a pending seek before resetting seekPositionMs keeps the
     * last tap from being lost, since SeekPendingRunnable skips the sentinel.
     */
    private inner class ResetSeekRunnable : Runnable {
        override fun run() {
            if (seekPending) {
                handler.removeCallbacks(seekToPendingRunnable)
                seekToPendingRunnable.run()
            }
            seekListener?.onSeek(false, false, SeekPositionStartMs)
            hideSeekViews()
            cancelAnimators()
            seekStepMs = SeekStartMs
            seekPositionMs = SeekPositionStartMs
        }
    }

    private inner class SeekPendingRunnable : Runnable {
        override fun run() {
            // Applies the pending seek position to the player.
            seekPending = false
            // Guards against seeking to -1 when no target is set.
            if (seekPositionMs != SeekPositionStartMs) {
                player?.seekTo(seekPositionMs)
            }
        }
    }

    /**
     * Entry for a double tap at (x, y); the ripple is reset and then moved to the tap point. Only
     * the visible panel keeps a touch listener, so further taps on it go to its direction, and
     * switching sides detaches the old listener.
     */
    fun showTapSeek(forward: Boolean, x: Float, y: Float) {
        visibility = View.VISIBLE
        tvTimeSeek.visibility = View.GONE
        circleClipTapView.resetAnimation {
            circleClipTapView.updatePosition(x, y)
        }
        seekStepMs = SeekStartMs
        if (forward) {
            if (frFastForwardView.visibility != View.VISIBLE) {
                frFastForwardView.visibility = View.VISIBLE
                frFastForwardView.setOnTouchListener(forwardTouchListener)
            }
            if (frBackForwardView.visibility == View.VISIBLE) {
                frBackForwardView.visibility = View.GONE
                frBackForwardView.setOnTouchListener(null)
            }
        } else {
            if (frBackForwardView.visibility != View.VISIBLE) {
                frBackForwardView.visibility = View.VISIBLE
                frBackForwardView.setOnTouchListener(backwardTouchListener)
            }
            if (frFastForwardView.visibility == View.VISIBLE) {
                frFastForwardView.visibility = View.GONE
                frFastForwardView.setOnTouchListener(null)
            }
        }

        if (seekPositionMs == SeekPositionStartMs) {
            seekPositionMs = player?.getCurrentPosition() ?: 0L
        }

        durationMs = player?.getDuration() ?: 0L

        startArrowAnimator(forward)
        seekBy(forward, seekStepMs)
    }

    /**
     * With no player it ends the session and cancels both pending runnables instead of seeking.
     */
    private fun seekBy(forward: Boolean, totalSeek: Long) {
        if (player == null) {
            hideSeekViews()
            handler.removeCallbacks(resetSeekRunnable)
            handler.removeCallbacks(seekToPendingRunnable)
            cancelAnimators()
            return
        }

        val forwardSeekTextFormat: String = context.getString(R.string.seek_time)
        // The label shows totalSeek in whole seconds, e.g. 15000 ms after two more taps gives 15.
        val forwardSeekTextValue: String = String.format(forwardSeekTextFormat, totalSeek / 1000L)
        if (forward) {
            tvFastForward?.text = forwardSeekTextValue
        } else {
            tvBackForward?.text = forwardSeekTextValue
        }

        // Each call moves the target by a fixed 5000 ms no matter how large totalSeek is.
        seekPositionMs = if (forward) seekPositionMs + FastForwardMs else seekPositionMs - RewindMs
        handler.removeCallbacks(resetSeekRunnable)
        // The timeout is chosen before clamping: strictly inside (0, duration) it is 600 ms, so
        // the 400 ms pending seek fires first and the reset only notifies and hides; at or past an
        // end it is 300 ms. E.g. duration 60000 and target 58000 forward gives 63000, so 300 ms,
        // then clamps to 60000.
        handler.postDelayed(
            resetSeekRunnable, if (seekPositionMs < durationMs && seekPositionMs > 0) {
                SeekDependentTimeoutMs
            } else SeekDefaultTimeoutMs
        )
        if (seekPositionMs <= 0) {
            seekPositionMs = 0
        } else if (seekPositionMs >= durationMs) {
            seekPositionMs = durationMs
        }
        // The listener gets the target as per-mille, e.g. 30000 of 120000 ms is 250; skipped when
        // the duration is 0, so there is no division by zero.
        if (seekListener != null && durationMs > 0L) {
            seekListener?.onSeek(true, forward, seekPositionMs * 1000L / durationMs)
        }
        val bufferedPos: Long = player?.getBufferedPosition() ?: 0L
        pbTimeSeek?.secondaryProgress = toProgress(bufferedPos)
        // The bar uses the player's current position plus or minus the accumulated totalSeek, not
        // seekPositionMs.
        val seekPosition: Long = if (forward) {
            (player?.getCurrentPosition() ?: 0L) + totalSeek
        } else {
            (player?.getCurrentPosition() ?: 0L) - totalSeek
        }
        pbTimeSeek.progress = toProgress(seekPosition)
        pbTimeSeek.visibility = View.VISIBLE
        // Debounces taps: only the last one within 400 ms reaches the player. At the ends the 300
        // ms reset runs first and applies this seek itself before restoring the sentinel.
        handler.removeCallbacks(seekToPendingRunnable)
        seekPending = true
        handler.postDelayed(seekToPendingRunnable, ScrubbingSeekDelayMs)
    }

    /**
     * Returns true for every event so the panel keeps getting the gesture through ACTION_UP; only
     * ACTION_UP counts as a tap, and performClick keeps click handling for accessibility.
     */
    private inner class BackwardTouchListener : OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when {
                event.action == MotionEvent.ACTION_UP -> {
                    view.performClick()
                    seekStepMs += SeekStartMs
                    seekBy(false, seekStepMs)
                }
            }
            return true
        }
    }

    /**
     * Same as BackwardTouchListener, but seeks forward.
     */
    private inner class ForwardTouchListener : OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when {
                event.action == MotionEvent.ACTION_UP -> {
                    view.performClick()
                    seekStepMs += SeekStartMs
                    seekBy(true, seekStepMs)
                }
            }
            return true
        }
    }

    /**
     * Rounds to the nearest second, e.g. 3725400 ms gives 3725 s, shown as 1:02:05. When the
     * duration is known and differs from the input, it decides whether hours show, so 300000 ms
     * reads 0:05:00 in a two-hour video but 05:00 in a thirty-minute one; otherwise the input
     * decides.
     */
    private fun formatTime(timeMilliseconds: Long): String {
        var timeMs: Long = timeMilliseconds
        if (timeMs == TIME_UNSET) {
            timeMs = 0L
        }
        val totalSeconds: Long = (timeMs + 500) / 1000
        val seconds: Long = totalSeconds % 60
        val minutes: Long = (totalSeconds / 60) % 60
        val hours: Long = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        var showHours = hours > 0
        val duration: Long = player?.getDuration() ?: TIME_UNSET
        if (duration != TIME_UNSET && duration != timeMs) {
            var durationSeconds: Long = (duration + 500) / 1000
            val durationHours: Long = durationSeconds / 3600
            showHours = durationHours > 0
        }
        return if (showHours) {
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * seekBy calls onSeek with seeking true and position as per-mille of the duration;
     * ResetSeekRunnable calls it with false, false and -1.
     */
    interface OnSeekListener {
        /**
         * @param seeking   : 현재 tap or swipe 동작.
         * @param forward   : 앞으로 가냐(true) / 뒤로가냐(false)
         * @param position  : 현재 tap or swipe seek 중인 위치.
         */
        fun onSeek(seeking: Boolean, forward: Boolean, position: Long)
    }

    companion object {
        /**
         * Step that showTapSeek and the reset restore and that each panel tap adds.
         */
        private val SeekStartMs: Long = 5000L
        private val SeekDefaultTimeoutMs: Long = 300L
        private val SeekDependentTimeoutMs: Long = 600L
        private val FastForwardMs: Long = 5000L
        private val RewindMs: Long = 5000L
        private val ScrubbingSeekDelayMs: Long = 400L
        /**
         * Sentinel for no seek target; also passed to onSeek when a session ends.
         */
        private val SeekPositionStartMs: Long = -1L
        /**
         * Treated as an unknown time: formatTime shows it as 0 and toProgress returns 0 for it.
         */
        private const val TIME_UNSET: Long = -9223372036854775807L
    }

    /**
     * Supplies the builder to mFormatBuilder's lazy delegate.
     */
    private object FormatBuilderFactory : () -> StringBuilder {
        override fun invoke(): StringBuilder = StringBuilder()
    }
}
