/*
 * Playback controller overlay that inflates a control layout into itself, wires its seek bar and
 * buttons to one ControlListener, and keeps their text in step with a VideoPlayer2.
 * ControlListener receives player events, seek-bar drags and clicks, then calls the update methods
 * and scheduleHide. Showing and hiding happen either at once or through 300 ms alpha fades; a
 * posted hideRunnable gives auto-hide, and progressRunnable refreshes the times and seek bar about
 * once a second by reposting itself through updateProgress. The update methods do nothing until
 * the view is attached, and the player listener is added on attach or setPlayer and removed on
 * detach or when the player is replaced.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.BaseEntity;
import com.quadeno.zalo.zmediaplayer.R;
import unnamed.Logger;
import unnamed.MediaPlayerFactory;
import unnamed.VideoPlayer2;
import unnamed.VideoPlayer2.PlayerState;

public class SimplePlaybackControlView extends PlaybackControlView {
    /**
     * Posted by updateProgress and run with false, so once the controls stop being visible the
     * next run returns early without reposting, and the refresh loop ends until something calls
     * updateProgress again.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress(false);
        }
    };

    /**
     * Posted by scheduleHide and cancelled whenever the controls must stay up: during a seek drag,
     * on a persistent show and on detach.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * When false, show and hide switch visibility at once and the fade animators are never
     * started.
     */
    public boolean animationEnabled = false;
    public View controllerView;

    public View volumeButton;
    public View fullScreenButton;

    public TextView totalTimeView;
    public TextView currentTimeView;
    public SeekBar seekBar;
    public View playButton;
    public View liveButton;

    /**
     * True while the user drags the seek bar; updateProgress then leaves the thumb and the
     * current-time label alone so they keep showing the drag target.
     */
    public boolean scrubbing;
    /**
     * REVERSE shows the remaining time with a leading minus in totalTimeView; NORMAL shows the
     * full duration.
     */
    public TimeDisplayMode timeDisplayMode = TimeDisplayMode.REVERSE;

    public boolean fullScreen;
    /**
     * Set on attach and cleared on detach; the update methods return and scheduleHide posts
     * nothing while it is false.
     */
    public boolean attached;
    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator fadeOutAnimator;
    /**
     * The one hide animation allowed to finish hiding: show calls clear it and each hide call
     * replaces it, so a superseded fade-out's end callback leaves the view visible.
     */
    private AnimatorSet hideSet;
    public ControlListener controlListener;

    public NavigationListener navigationListener;
    public PlayerChangeListener seekListener;
    /**
     * Copy-on-write so it can be iterated while listeners are added; adding the same listener
     * twice keeps one entry.
     */
    public CopyOnWriteArraySet<VisibilityListener> listeners;

    public SimplePlaybackControlView(Context context) {
        this(context, null);
    }

    public SimplePlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: controlListener must exist before findViews registers it on the widgets, the
     * layout must be inflated before findViews looks up ids, and setSeekTouchHandler needs the
     * seek bar found there. The updateAllViews call returns at once because attached is still
     * false.
     */
    public SimplePlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        listeners = new CopyOnWriteArraySet<>();
        controlListener = new ControlListener();

        createAnimators();
        inflateControllerView(context);
        findViews(context);

        updateAllViews(false);
        setSeekTouchHandler();
    }

    /**
     * Overridable hook called from the constructor; a replacement layout must contain every id
     * findViews looks up and casts.
     */
    public void inflateControllerView(Context context) {
        controllerView = LayoutInflater.from(context).inflate(R.layout.simple_playback_control_view, null, false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // With attached now true, this redraws only if the controls are visible, which also
        // restarts the progress loop.
        updateAllViews(false);

        if ((player != null) && (controlListener != null)) {
            player.addListener(controlListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Player callbacks and both posted runnables are stopped so nothing updates or hides the
        // view after it leaves the window.
        if ((player != null) && (controlListener != null)) {
            player.removeListener(controlListener);
        }
        super.onDetachedFromWindow();

        attached = false;
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
    }

    @Override
    public void show2() {
        // State 4: playback ended
        if (player != null && player.getPlaybackState() == 4) {
            Logger.e("SimplePlaybackControlView", "showPlayBackControl");
            showPersistent();
        } else {
            Logger.e("SimplePlaybackControlView", "show(showTimeoutMs)");
            showWithTimeout(controllerHideDelayMs);
        }
    }

    /**
     * Starts the animator for showing the controller view, and ensures that the controller will
     * be automatically hidden.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showWithTimeout(final int timeoutMs) {
        // Clearing hideSet makes a fade-out that is still running end without setting the view
        // GONE.
        hideSet = null;
        if (!animationEnabled) {
            updateAllViews(true);
            setVisibility(VISIBLE);
            controllerHideDelayMs = timeoutMs;
            scheduleHide();
            return;
        }

        updateAllViews(true);
        setVisibility(VISIBLE);

        AnimatorSet set = new AnimatorSet();
        set.play(fadeInAnimator);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The timeout is stored and the timer started only after the fade-in ends, so the
                // hide delay counts from full opacity.
                controllerHideDelayMs = timeoutMs;
                scheduleHide();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });

        set.start();
    }

    /**
     * Starts the animator for showing the controller view.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showPersistent() {
        hideSet = null;
        if (!animationEnabled) {
            updateAllViews(true);
            setVisibility(VISIBLE);
            // Cancels a hide timer left by an earlier timed show, so the controls stay until hide
            // is called.
            removeCallbacks(hideRunnable);
            return;
        }
        updateAllViews(true);
        setVisibility(VISIBLE);

        AnimatorSet set = new AnimatorSet();
        set.play(fadeInAnimator);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The pending hide is cancelled only when the fade-in ends, so one that fires
                // during the 300 ms fade still runs.
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });

        set.start();
    }

    /**
     * Starts the animator for hiding the controller view, and removes any pending progress
     * updates and hide requests.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hide() {
        if (!animationEnabled) {
            setVisibility(GONE);
            removeCallbacks(progressRunnable);
            removeCallbacks(hideRunnable);
            return;
        }

        AnimatorSet set = new AnimatorSet();
        hideSet = set;
        set.play(fadeOutAnimator);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener receives this AnimatorSet; if a show call cleared hideSet or a
                // later hide replaced it, this stale fade-out returns without hiding.
                if (animator != hideSet) {
                    return;
                }
                setVisibility(View.GONE);
                removeCallbacks(progressRunnable);
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });

        set.start();
    }

    /**
     * Returns true if the controls are in full-screen state.
     */
    @Override
    public boolean shouldShowControls() {
        return fullScreen;
    }

    /**
     * Posts only when attached and the delay is positive, so a delay of 0 or less disables
     * auto-hide. An already pending hideRunnable is replaced, restarting the timer.
     */
    public void scheduleHide() {
        removeCallbacks(hideRunnable);
        if (controllerHideDelayMs > 0 && attached) {
            postDelayed(hideRunnable, controllerHideDelayMs);
        }
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public void setVisibilityListener(VisibilityListener listener) {
        // Adds rather than replaces; every registered listener gets the full-screen flag from
        // setFullScreenState and toggleFullScreen.
        listeners.add(listener);
    }

    @Override
    public void setPlayerChangeListener(PlayerChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * The control listener is added here and again in onAttachedToWindow; it is removed from a
     * replaced player here and in onDetachedFromWindow.
     */
    @Override
    public void setPlayer(VideoPlayer2 player) {
        if (this.player != null) {
            this.player.removeListener(controlListener);
        }
        super.setPlayer(player);
        if (player != null) {
            player.addListener(controlListener);
        }
    }

    @Override
    public void setSeekBarEnable(boolean enable) {
        // The flag is also read by updateLiveState, so a live stream keeps the seek bar disabled
        // even after it is enabled here.
        enabled = enable;
        if (seekBar != null)
            seekBar.setEnabled(enable);
    }

    @Override
    public void setPlayButtonVisility(int visibility) {
        if (playButton != null) {
            playButton.setVisibility(visibility);
        }
    }

    /**
     * Passing true forces a refresh of controls not yet visible, as the show methods do just
     * before making them visible; false refreshes only visible controls. Nothing happens while
     * detached.
     */
    public void updateAllViews(boolean updateIfNotAttached) {
        updatePlayPauseButton(updateIfNotAttached);
        updateProgress(updateIfNotAttached);
        updateVolumeButton(updateIfNotAttached);
    }

    public void updatePlayPauseButton(boolean needUpdate) {
        if (!attached)
            return;

        boolean updateVisible = isVisible() && attached || needUpdate;
        if (!updateVisible) {
            return;
        }
        boolean playing = player != null && player.isPlaying();

        Logger.d("SimplePlaybackControl", "updatePlayPauseButton playing: " + playing);

        if (playButton instanceof TextView) {
            String text = getResources().getString(playing ? R.string.material_button_pause : R.string.material_button_play);
            ((TextView) playButton).setText(text);
        }
    }

    public void updateProgress(boolean needUpdate) {
        if (!attached)
            return;
        boolean updateVisible = isVisible() && attached || needUpdate;

        if (!updateVisible) {
            return;
        }

        // With no player both values are 0, so the labels and the bar are drawn for position 0.
        long duration = player == null ? 0 : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();

        if (TimeDisplayMode.NORMAL == timeDisplayMode) {
            totalTimeView.setText(formatTime(duration));
        } else {
            // Duration not known yet
            if (duration == -9223372036854775807L) {
                totalTimeView.setText("00:00");
            } else {
                // Remaining time: duration 90000 and position 30000 give a minus sign followed by
                // formatTime(60000).
                String time = "-" + formatTime(duration - position);
                totalTimeView.setText(time);
            }
        }

        if (!scrubbing) {
            currentTimeView.setText(formatTime(position));
        }

        if (!scrubbing) {
            seekBar.setProgress(getProgressFromPosition(position));
        }

        long bufferPosition = player != null ? player.getBufferedPosition() : 0;
        // Buffered progress is updated even while scrubbing, since the drag only moves the primary
        // progress.
        seekBar.setSecondaryProgress(getProgressFromPosition(bufferPosition));

        // Remove scheduled updates.
        removeCallbacks(progressRunnable);

        // States: 1 idle, 3 ready, 4 ended
        int playbackState = player == null ? 1 : player.getPlaybackState();
        // Idle and ended players get no further refresh; every other state reposts. player is
        // non-null here because a null player maps to idle.
        if (playbackState != 1 && playbackState != 4) {
            long delayMs;
            if (player.isPlaying() && playbackState == 3) {
                // Aligns the next tick to the next whole second of playback: at position 12350 the
                // delay is 650 ms, landing on 13000. Under 200 ms, as at 12900 giving 100 ms, a
                // second is added so the tick lands on 14000 instead of firing almost at once.
                delayMs = 1000 - position % 1000;
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                // When not playing, or not in the ready state, the refresh simply repeats every
                // 1000 ms.
                delayMs = 1000;
            }
            postDelayed(progressRunnable, delayMs);
        }
    }

    public final void updateVolumeButton(boolean needUpdate) {
        if (!attached)
            return;
        boolean updateVisible = isVisible() && attached || needUpdate;
        if (!updateVisible) {
            return;
        }

        // A missing player counts as unmuted.
        boolean muted = player != null && player.isMuted();
        if (volumeButton instanceof TextView) {
            String text = getResources().getString(muted ? R.string.material_volume_off : R.string.material_volume_on);
            ((TextView) volumeButton).setText(text);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void createAnimators() {
        // Both animate this view's alpha, so the whole overlay fades; the same two animators are
        // reused by every show and hide.
        fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(300);
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOutAnimator.setDuration(300);
    }

    /**
     * Live streams swap the total-time label for the live button and lock the seek bar; with no
     * player or an UNKNOWN state the views are left as they are.
     */
    public void updateLiveState() {
        if (!attached)
            return;
        if (player == null || player.getPlayerState() == PlayerState.UNKNOWN)
            return;
        boolean isLive = player.getPlayerState() == PlayerState.LIVE;
        liveButton.setVisibility(isLive ? VISIBLE : GONE);
        totalTimeView.setVisibility(isLive ? GONE : VISIBLE);
        // Enabled only when the stream is not live and setSeekBarEnable last allowed it.
        seekBar.setEnabled(player.getPlayerState() != PlayerState.LIVE && enabled);
    }

    public void findViews(Context context) {
        totalTimeView = (TextView) controllerView.findViewById(R.id.time);
        currentTimeView = (TextView) controllerView.findViewById(R.id.time_current);

        seekBar = (SeekBar) controllerView.findViewById(R.id.mediacontroller_progress);
        seekBar.setOnSeekBarChangeListener(controlListener);
        // Fixes the seek bar scale at 0..1000, the range of the progress values set in
        // updateProgress and read in onStopTrackingTouch.
        seekBar.setMax(1000);

        playButton = controllerView.findViewById(R.id.play);
        playButton.setOnClickListener(controlListener);

        liveButton = controllerView.findViewById(R.id.button_live);

        volumeButton = controllerView.findViewById(R.id.player_volume);
        volumeButton.setOnClickListener(controlListener);

        fullScreenButton = controllerView.findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(controlListener);

        // The inflated layout becomes this view's child, and the controls start GONE until a show
        // call.
        addView(controllerView);
        setVisibility(View.GONE);
    }

    @Override
    public void setEnableAnimation(boolean enableAnimation) {
        this.animationEnabled = enableAnimation;
    }

    public void setFullScreenState(int fullScreenState) {
        // Only state 1 means full screen; any other value collapses. Unlike toggleFullScreen, this
        // applies even when detached or hidden.
        fullScreen = 1 == fullScreenState;
        if (fullScreenButton instanceof TextView) {
            String text = getResources().getString(fullScreen ? R.string.material_button_collapse : R.string.material_button_expand);
            ((TextView) fullScreenButton).setText(text);
        }

        for (VisibilityListener listener : listeners) {
            listener.onVisibilityChanged(fullScreen);
        }
    }

    public final void toggleFullScreen() {
        // Ignored while the controls are hidden or detached.
        if (!isVisible() || !attached) {
            return;
        }

        fullScreen = !fullScreen;

        if (fullScreenButton instanceof TextView) {
            String text = getResources().getString(fullScreen ? R.string.material_button_collapse : R.string.material_button_expand);
            ((TextView) fullScreenButton).setText(text);
        }

        for (VisibilityListener listener : listeners) {
            listener.onVisibilityChanged(fullScreen);
        }
    }

    /**
     * Keeps the parent from intercepting touches while the seek bar is being dragged.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setSeekTouchHandler() {
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning true stops the framework from calling onTouchEvent itself, so this
                // explicit call is what lets the seek bar track the drag.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * This and the two getters below delegate straight to the player and need one to be set.
     */
    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getPlayerState() {
        return player.getPlaybackState();
    }

    public enum TimeDisplayMode {
        NORMAL, REVERSE
    }

    /**
     * Does nothing unless MediaPlayerFactory.colorFilterEnabled; tints layers 0, 1 and 2 of the
     * progress drawable black, white and progressColor, then the thumb.
     */
    public void setSeekbarColor(int progressColor) {
        try {
            if (MediaPlayerFactory.colorFilterEnabled) {
                try {
                    ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(0).setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(1).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(2).setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
                } catch (Exception ex) {
                    // If the drawable is not a LayerDrawable or a layer lookup fails, the whole
                    // progress drawable gets progressColor instead.
                    seekBar.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
                }
                seekBar.getThumb().setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception ex) {
            // Any failure outside that fallback, including in the fallback itself or the thumb
            // tint, is printed and ignored.
            ex.printStackTrace();
        }

    }

    /**
     * One instance serves as the player listener, the seek-bar change listener and the click
     * listener for the play, volume and full-screen buttons.
     */
    public class ControlListener extends BaseEntity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

        @Override
        public void onPlayerError(Exception error, int state) {

        }

        @Override
        public void onLiveStateChanged() {
            updateLiveState();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // State 3: ready
            if (playWhenReady && playbackState == 3) {
                // Playing in the ready state restarts the auto-hide timer; every state change then
                // refreshes the play button and the progress, which restarts the progress loop if
                // the controls are visible.
                scheduleHide();
            }

            updatePlayPauseButton(false);
            updateProgress(false);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateProgress(false);
            super.onPositionDiscontinuity(reason);
        }

        // OnSeekBarChangeListener implementation

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // Ignore programmatic seeks in response to external state changes.
                return;
            }
            // Only user drags update the label; updateProgress skips it while scrubbing, so it
            // keeps showing the dragged-to time.
            currentTimeView.setText(formatTime(getTimeForProgress(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops auto-hide during the drag; scheduleHide in onStopTrackingTouch starts it
            // again.
            removeCallbacks(hideRunnable);
            scrubbing = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekListener hears about the player before the seek; the player must be non-null
            // here, as seekTo is called without a check.
            if (seekListener != null) {
                seekListener.onPlayerChanged(player);
            }
            scrubbing = false;
            long position = getTimeForProgress(seekBar.getProgress());
            Logger.d(ControlListener.class.getSimpleName(), "position:" + position);
            player.seekTo(position);
            scheduleHide();
        }

        // OnClickListeners implementation

        @Override
        public void onClick(View view) {
            if (playButton == view) {
                if (player == null) {
                    return;
                }

                // Captured before any action, so the navigation callback below reflects the state
                // before the click.
                final boolean isPlaying = player.isPlaying();
                // State 4: ended, state 1: idle
                if (4 == player.getPlaybackState()) {
                    // An ended player restarts from 0 instead of toggling.
                    player.seekTo(0);
                } else {
                    if ((1 == (player.getPlaybackState()))
                            && player.getPlaybackError() != null) {
                        // In case playback failed with a recoverable error we add the option to retry on play button press
                        player.retry();
                    }
                    // Toggling is skipped while an idle player reports that it is preparing.
                    if (!((1 == (player.getPlaybackState()))
                            && player.isPreparing())) {
                        player.togglePlayPause();
                    }
                }
                updatePlayPauseButton(false);

                if (navigationListener != null) {
                    // A click while playing reports onPause; otherwise onPrevious.
                    if (isPlaying) {
                        navigationListener.onPause();
                    } else {
                        navigationListener.onPrevious();
                    }
                }
            } else if (fullScreenButton == view) {
                toggleFullScreen();
            } else if (volumeButton == view) {
                // Unlike the play branch, this one needs a non-null player. Unmuting reports
                // onFullScreen and muting reports onRewind.
                if (player.isMuted()) {
                    player.unmute();
                    if (navigationListener != null) {
                        navigationListener.onFullScreen();
                    }
                } else {
                    player.mute();
                    if (navigationListener != null) {
                        navigationListener.onRewind();
                    }
                }
                updateVolumeButton(false);
            }
            // Every click that gets this far restarts the auto-hide timer; the play button returns
            // earlier when there is no player.
            scheduleHide();
        }

    }

}
