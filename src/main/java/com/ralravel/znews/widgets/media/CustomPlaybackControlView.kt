/*
 * Renders a media controller overlay for the player held by the base PlaybackControlView. It
 * inflates its own layout, keeps the play/pause, mute, time and slider widgets in step with the
 * player, and passes taps and drags back to the player. ControlListener is both the player
 * listener and the widget listener, so player events and user input reach the same update methods.
 * Two posted runnables drive changes over time: one refreshes progress about once a second while
 * the player is active, and the other hides the overlay after controllerHideDelayMs. Updates only
 * run while the view is attached to a window, so attaching and detaching start and stop
 * everything, and setPlayer moves the listener when the player changes.
 */
package com.ralravel.znews.widgets.media

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.quadeno.zalo.zmediaplayer.ui.PlaybackControlView
import com.ralravel.znews.R

import java.util.concurrent.CopyOnWriteArraySet

import unnamed.BaseEntity
import unnamed.Logger
import unnamed.VideoPlayer2
import unnamed.MediaPlayerFactory

/**
 * Fade animation is off by default; setEnableAnimation switches the show and hide methods between
 * instant and fading paths.
 */
class CustomPlaybackControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlaybackControlView(context, attrs, defStyleAttr) {

    /**
     * Kept as a field so that removeCallbacks cancels the exact instance posted by updateProgress,
     * which posts it again on each run.
     */
    private var updateProgressRunnable = object : Runnable {
        override fun run() {
            updateProgress(false)
        }
    }

    /**
     * Posted by scheduleHide and cancelled by removeCallbacks on this same instance; it runs hide,
     * which may fade out.
     */
    private var hideRunnable = object : Runnable {
        override fun run() {
            hide()
        }
    }

    /**
     * Alpha animators on this view, built once and wrapped in a new AnimatorSet on every show or
     * hide.
     */
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null

    private var liveButton: View? = null
    private var playButton: View? = null
    private var fullScreenButton: View? = null
    private lateinit var seekBar: SeekBar
    private lateinit var currentTimeText: TextView
    private lateinit var totalTimeText: TextView

    private var volumeButton: View? = null

    /**
     * expanded is flipped by the full-screen button and returned by shouldShowControls. attached
     * gates the updates, so nothing touches views or posts callbacks while the view is off-window.
     */
    private var expanded = false
    private var attached = false
    /**
     * True while the user drags the slider, so the periodic refresh does not overwrite the thumb
     * or the current-time text.
     */
    private var seeking = false
    private var rootView: View? = null

    /**
     * Must be declared above the init block, because property initializers run in source order and
     * initViews registers this instance on the widgets.
     */
    private val controlListener: ControlListener = ControlListener()

    /**
     * A set, so adding the same listener twice has no effect, and iteration stays valid if a
     * callback adds another listener.
     */
    private val listeners = CopyOnWriteArraySet<VisibilityListener>()
    private var seekListener: PlayerChangeListener? = null

    private var navigationListener: NavigationListener? = null

    private var timeDisplayMode = TimeDisplayMode.NORMAL
    private var animationEnabled = false

    /**
     * Runs while attached is still false, so updateAll here returns early from each update method;
     * the first real refresh happens in onAttachedToWindow.
     */
    init {
        createFadeAnimators()
        initViews(context)
        updateAll(false)
        // Must come after initViews, because seekBar is lateinit and is only assigned there.
        setupSeekBarTouchListener()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun createFadeAnimators() {
        // Create the fading in/out animators once in constructor.
        showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        showAnimator?.duration = 300
        hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        hideAnimator?.duration = 300
    }

    private fun initViews(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        rootView = layoutInflater.inflate(R.layout.znp_playback_control_view, null, false)
        totalTimeText = rootView?.findViewById<View>(R.id.time) as TextView
        currentTimeText = rootView?.findViewById<View>(R.id.time_current) as TextView
        seekBar = rootView?.findViewById<View>(R.id.mediacontroller_progress) as SeekBar
        seekBar.setOnSeekBarChangeListener(controlListener)
        // Fixes the slider range at 0..1000; every progress value this class writes or reads goes
        // through getProgressFromPosition or getTimeForProgress.
        seekBar.max = 1000
        playButton = rootView?.findViewById(R.id.play)
        playButton?.setOnClickListener(controlListener)
        liveButton = rootView?.findViewById(R.id.button_live)

        volumeButton = rootView?.findViewById(R.id.player_volume)
        volumeButton?.setOnClickListener(controlListener)

        fullScreenButton = rootView?.findViewById(R.id.full_screen)
        fullScreenButton?.setOnClickListener(controlListener)

        addView(rootView)
        // Starts hidden until one of the show methods makes it visible.
        visibility = View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSeekBarTouchListener() {
        seekBar.setOnTouchListener(ParentInterceptTouchListener)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun showWithTimeout(timeoutMs: Int) {
        // Show the controller instantly or animated, depending on whether animation is enabled.
        if (!animationEnabled) {
            // updateAll(true) bypasses the visibility check in each update method, which matters
            // because the view is still hidden at this point.
            updateAll(true)
            visibility = View.VISIBLE
            controllerHideDelayMs = timeoutMs
            scheduleHide()
            return
        }
        updateAll(true)
        visibility = View.VISIBLE
        val showTransition = AnimatorSet()
        showTransition.play(showAnimator)
        showTransition.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}

            // The hide timer only starts once the fade-in finishes, so the full timeout counts
            // from when the controller is fully opaque.
            override fun onAnimationEnd(animation: Animator?) {
                controllerHideDelayMs = timeoutMs
                scheduleHide()
            }
        })
        showTransition.start()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun showPersistent() {
        // Show the controller instantly or animated, depending on whether animation is enabled.
        if (!animationEnabled) {
            updateAll(true)
            visibility = View.VISIBLE
            // Cancels any pending auto-hide, so the controller stays up until hide is called.
            removeCallbacks(hideRunnable)
            return
        }
        updateAll(true)

        visibility = View.VISIBLE
        val setAnimator = AnimatorSet()
        setAnimator.play(showAnimator)
        setAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // The hide is only cancelled after the fade-in ends, so a hide that is already
                // queued can still fire during the 300 ms fade.
                removeCallbacks(hideRunnable)
            }

        })
        setAnimator.start()
    }

    private fun toggleFullScreen() {
        // Ignored unless the view is visible and attached; listeners receive the new expanded
        // flag, not the view's visibility.
        if (isVisible && attached) {
            expanded = !expanded
            if (fullScreenButton is TextView) {
                (fullScreenButton as TextView).text = resources.getString(if (expanded) R.string.material_button_collapse else R.string.material_button_expand)

            }
            for (listener in listeners) {
                listener.onVisibilityChanged(expanded)
            }
        }
    }

    /**
     * update play/pause button text
     */
    fun updatePlayPauseButton(needRefresh: Boolean) {
        // needRefresh forces the update while the view is hidden, which the show paths rely on.
        if (!attached) return
        if (!isVisible && !needRefresh) return
        (if (player != null) player!! .isPlaying() else false).let { _isPlaying ->
            Logger.d("SimplePlaybackControl", "updatePlayPauseButton playing: $_isPlaying")
            if (playButton is TextView) {
                (playButton as TextView).text = resources.getString(if (_isPlaying) R.string.material_button_pause else R.string.material_button_play)

            }

        }
    }

    /**
     * Update progress bar and digital time
     */
    fun updateProgress(needRefresh: Boolean) {
        if (!attached) return
        if (!isVisible && !needRefresh) return

        // Update progress bar
        val duration = if (player != null) player!!.getDuration() else 0L
        val position = if (player != null) player!!.getCurrentPosition() else 0L

        // Update total time; in REVERSE mode the remaining time is shown
        if (TimeDisplayMode.NORMAL == timeDisplayMode) {
            totalTimeText.setText(formatTime(duration))
        } else {
            // duration is unset
            if (duration == -9223372036854775807L) {
                totalTimeText.setText("00:00")
            } else {
                totalTimeText.setText("-" + formatTime(duration - position))
            }
        }

        // Update current time, only if not currently seeking
        if (!seeking) {
            currentTimeText.setText(formatTime(position))
        }

        // Update progress slider, only if not currently seeking
        if (!seeking) {
            seekBar.setProgress(getProgressFromPosition(position))
        }

        // Update buffered progress
        val bufferedPos = if (player != null) player!!.getBufferedPosition() else 0L
        seekBar.setSecondaryProgress(getProgressFromPosition(bufferedPos))
        // Schedule an update if necessary.
        removeCallbacks(updateProgressRunnable)
        // playback states: 1 idle, 3 ready, 4 ended
        val playbackState = if (player != null) player!!.getPlaybackState() else 1
        // Any pending refresh was removed just above, so at most one stays queued. Idle (1) and
        // ended (4) stop the loop; every other state keeps polling.
        if (playbackState != 1 && playbackState != 4) {
            var delayMs = 1000L
            if (player!!.isPlaying() && playbackState == 3) {
                // While playing and ready, the next tick lands on the next whole second of
                // position. For example, position 12300 gives 700 ms, and 12850 gives 150 ms,
                // which is raised to 1150 ms to avoid an almost immediate repeat.
                delayMs = 1000 - position % 1000
                if (delayMs < 200) {
                    delayMs += 1000
                }
            }
            postDelayed(updateProgressRunnable, delayMs)
        }
    }

    private fun updateAll(needRefresh: Boolean) {
        updatePlayPauseButton(needRefresh)
        updateProgress(needRefresh)
        updateVolumeButton(needRefresh)
    }

    private fun updateVolumeButton(needRefresh: Boolean) {
        if (!attached) return
        if (!isVisible && !needRefresh) return
        if (volumeButton is TextView) {
            (volumeButton as TextView).text = resources.getString(if (player != null && player!!.isMuted())
                R.string.material_volume_off else R.string.material_volume_on)
        }

    }

    override fun setVisibilityListener(listener: VisibilityListener) {
        // Adds the listener rather than replacing it, so every listener registered here is
        // notified by toggleFullScreen.
        listeners.add(listener)
    }

    override fun setPlayerChangeListener(listener: PlayerChangeListener?) {
        // Notified in onStopTrackingTouch before the seek is issued.
        this.seekListener = listener
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun hide() {
        // Without animation, hiding also stops the progress loop and any pending auto-hide at
        // once; the animated path does the same only after the fade-out ends.
        if (!animationEnabled) {
            visibility = View.GONE
            removeCallbacks(updateProgressRunnable)
            removeCallbacks(hideRunnable)
            return
        }
        // Hide the controller with a fade-out animation.
        val hideTransition = AnimatorSet()
        hideTransition.play(hideAnimator)

        hideTransition.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                visibility = View.GONE
                removeCallbacks(updateProgressRunnable)
                removeCallbacks(hideRunnable)
            }

        })
        hideTransition.start()
    }

    /**
     * Registered on the player through addListener and on the slider and buttons in initViews, so
     * player events and user input both arrive here.
     */
    private inner class ControlListener : BaseEntity(), SeekBar.OnSeekBarChangeListener, View.OnClickListener {
        override fun onPlayerError(error: Exception?, state: Int) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // 3: ready
            if (playWhenReady && playbackState == 3) {
                // Restarts the hide countdown once playback is ready with play requested.
                scheduleHide()
            }
            updatePlayPauseButton(false)
            updateProgress(false)
        }

        override fun onLiveStateChanged() {
            updateLiveState()
        }

        override fun onPositionDiscontinuity(reason: Int) {
            updateProgress(false)
        }


        override fun onClick(view: View?) {
            if (playButton === view) {
                if (player == null) return
                // Captured before any action, so it reflects the state before the tap and later
                // picks which navigation callback runs.
                val playWhenReady = player!!.isPlaying()
                // 4: ended
                if (4 == player!!.getPlaybackState()) {
                    // handle for replay
                    player!!.seekTo(0)
                } else {
                    // 1: idle
                    if (1 == player!!.getPlaybackState()) {
                        // An idle player with an error is prepared again; the state is then read
                        // afresh below, since prepare may have moved it out of idle.
                        if (player!!.getPlaybackError() != null) {
                            player!!.prepare()
                        }
                    }
                    if (1 == player!!.getPlaybackState()) {
                        // If the player is still idle, it starts only when play is not already
                        // requested; otherwise the tap toggles between pause and play.
                        if (!player!!.getPlayWhenReady()) {
                            player!!.play()
                        }
                    } else if (playWhenReady) {
                        player!!.pause()
                    } else {
                        player!!.play()
                    }
                }
                // refresh play/pause button
                updatePlayPauseButton(false)
                navigationListener?.run{
                    if(playWhenReady) {
                        navigationListener!!.onPause()
                    } else {
                        navigationListener!!.onPrevious()
                    }
                }
            } else if (fullScreenButton === view) {
                toggleFullScreen()
            } else if (volumeButton === view) {
                // Toggles mute and refreshes only the volume label.
                if (player!!.isMuted()) {
                    player!!.unmute()
                    navigationListener?.onFullScreen()
                } else {
                    player!!.mute()
                    navigationListener?.onRewind()
                }
                updateVolumeButton(false)

            }
            // Every click restarts the auto-hide countdown.
            scheduleHide()
        }

        override fun onProgressChanged(seek: SeekBar?, progress: Int, fromUser: Boolean) {
            // During a drag only the time label follows the thumb; the seek itself waits for
            // onStopTrackingTouch.
            if (fromUser) {
                currentTimeText.setText(formatTime(getTimeForProgress(progress)))
            }
        }

        override fun onStartTrackingTouch(seek: SeekBar?) {
            // Cancels auto-hide so the controller cannot vanish mid-drag; scheduleHide restarts it
            // when the drag ends.
            removeCallbacks(hideRunnable)
            seeking = true
        }

        override fun onStopTrackingTouch(seek: SeekBar?) {
            seekListener?.run { seekListener!!.onPlayerChanged(player) }
            // Clearing seeking lets updateProgress drive the slider and the time label again.
            seeking = false
            val position = getTimeForProgress(seek!!.progress)
            Logger.d(ControlListener::class.java.simpleName, "position:$position")
            player!!.seekTo(position)
            scheduleHide()
        }
    }

    override fun shouldShowControls(): Boolean {
        // Controls are reported as wanted only while the full-screen toggle is expanded.
        return expanded
    }

    override fun getCurrentPosition() : Long {
        return player!!.getCurrentPosition()
    }

    override fun getDuration(): Long {
        return player!!.getDuration()
    }

    override fun getPlayerState(): Int {
        return player!!.getPlaybackState()
    }

    override fun show2() {
        // An ended player gets a persistent controller, so the play button, which replays from 0,
        // stays reachable; otherwise the usual timed show is used.
        if (player != null) {
            // 4: ended
            if (4 == player!!.getPlaybackState()) {
                Logger.e("SimplePlaybackControlView", "showPlayBackControl")
                showPersistent()
                return
            }
        }
        Logger.e("SimplePlaybackControlView", "show(showTimeoutMs)")
        showWithTimeout(controllerHideDelayMs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set before updateAll so that the attached guard in each update lets this refresh
        // through.
        attached = true
        updateAll(false)
        if (player != null) {
            player!!.addListener(controlListener)
        }
    }

    override fun onDetachedFromWindow() {
        // Unregisters from the player and stops both runnables, so no callback reaches a view that
        // has left the window.
        if (player != null) {
            player!!.removeListener(controlListener)
        }
        super.onDetachedFromWindow()
        attached = false
        removeCallbacks(updateProgressRunnable)
        removeCallbacks(hideRunnable)
    }

    override fun setEnableAnimation(enable: Boolean) {
        this.animationEnabled = enable
    }

    override fun setNavigationListener(navigationListener: NavigationListener) {
        this.navigationListener = navigationListener
    }

    override fun setPlayButtonVisility(visibility: Int) {
        if (null != playButton) {
            playButton!!.visibility = visibility
        }
    }

    override fun setPlayer(player: VideoPlayer2?) {
        // Unregisters from the old player before super replaces it, so events from the previous
        // player stop arriving here.
        this.player?.removeListener(controlListener)
        super.setPlayer(player)
        player!!.addListener(controlListener)
    }

    override fun setSeekBarEnable(enable: Boolean) {
        // Stored so that updateLiveState keeps the slider disabled after this call, even when the
        // content is not live.
        this.enabled = enable
        seekBar.isEnabled = enable
    }

    fun setSeekbarColor(colorThumb:Int) {
        // Does nothing unless color filtering is switched on in MediaPlayerFactory.
        if(MediaPlayerFactory.colorFilterEnabled) {
            // Tints the first three layers of the progress drawable: black with multiply, then
            // white, then the given color.
            try {
                (seekBar.progressDrawable as LayerDrawable).getDrawable(0).setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)
                (seekBar.progressDrawable as LayerDrawable).getDrawable(1).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                (seekBar.progressDrawable as LayerDrawable).getDrawable(2).setColorFilter(colorThumb, PorterDuff.Mode.SRC_ATOP)
            } catch (ex: Exception) {
                // If the layered tint throws, the whole progress drawable gets the color instead;
                // if that also throws, the method returns and the thumb is left untinted.
                try {
                    seekBar.progressDrawable!!.setColorFilter(colorThumb, PorterDuff.Mode.SRC_ATOP)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
            try {
                seekBar.thumb.setColorFilter(colorThumb, PorterDuff.Mode.SRC_ATOP)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updateLiveState(){
        if (!attached) return
        player?.let {
            // An UNKNOWN state leaves the live badge, the total time and the slider as they are.
            if(it.getPlayerState() != VideoPlayer2.PlayerState.UNKNOWN) {
                val isLive = it.getPlayerState() == VideoPlayer2.PlayerState.LIVE
                liveButton!!.visibility = if(isLive) View.VISIBLE else View.GONE
                totalTimeText.visibility = if(isLive) View.GONE else View.VISIBLE
                // The slider is enabled only for non-live content, and only when setSeekBarEnable
                // allowed it.
                seekBar.isEnabled = it.getPlayerState() != VideoPlayer2.PlayerState.LIVE && enabled
            }
        }
    }

    fun scheduleHide() {
        val _hideDelayMs = controllerHideDelayMs
        // A delay of zero or less turns off auto-hide. Each call replaces the pending hide: with
        // 3000 ms, clicks at 0 and 1000 ms hide the controller at 4000 ms.
        if (_hideDelayMs > 0 && attached) {
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, _hideDelayMs.toLong())
        }
    }

    private enum class TimeDisplayMode { NORMAL, REVERSE }
}
