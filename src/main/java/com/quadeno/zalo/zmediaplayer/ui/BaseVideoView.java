/*
 * Serves as the base of the player views: it links a VideoPlayer2, an overlay container holding
 * the playback controls and an optional ad view, and an aspect-ratio frame that follows the video
 * size. Touches, either directly or through the gesture detector, toggle the controls unless an ad
 * is showing or playback is at position 0 in state 2. The nested PlayerListener is added to the
 * player on attach and removed on detach; it updates keep-screen-on on the overlay, hides the
 * shutter and applies new video ratios. Every ad-related call does nothing when
 * NetUtils.isEnabled() is false, and several methods require overlayContainer to have been set by
 * a subclass first.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadeno.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActionHelper;
import unnamed.VideoListener;
import unnamed.AdsController;
import unnamed.PlaybackError;
import unnamed.TouchAction;
import unnamed.GestureCallback;
import unnamed.BasePlayer;
import unnamed.GestureAdapter;
import unnamed.SubtitleStyle;
import unnamed.TrackSelectionArray;
import unnamed.BaseEntity;
import unnamed.GestureDetector2;
import unnamed.Logger;
import unnamed.VideoPlayer2;
import unnamed.NetUtils;
import unnamed.PlaybackException;
import unnamed.Timeline;

/**
 * A high level view for {@link VideoPlayer2} media playbacks.
 */
public abstract class BaseVideoView extends FrameLayout {

    /**
     * Cancelled and cleared by cancelTimers when the view is detached.
     */
    public Timer timer;
    public TimerTask timerTask;

    public AspectRatioFrameLayout aspectRatioFrame;
    /**
     * -1 until the first video size arrives; handleVideoSize compares new ratios against it.
     */
    public float videoRatio = -1;

    public VideoPlayer2 player;

    public final PlayerListener playerListener;
    public PlaybackControlView playbackControlView;

    /**
     * Touches reach gestureDetector only when this is true; taps are otherwise handled in
     * onTouchEvent.
     */
    public boolean useGestureDetector = false;
    public GestureDetector2 gestureDetector;

    /**
     * Requested keep-screen-on value; it is applied to overlayContainer only while the player is
     * set to play and is in state 2 or 3.
     */
    public boolean keepScreenOn = true;

    public ViewGroup overlayContainer;
    public AdsController adsView;
    public View shutterView;


    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        final Handler mainHandler = new Handler();

        playerListener = new PlayerListener();

        gestureDetector = new GestureDetector2(getContext(), new GestureAdapter(new GestureCallback() {
            @Override
            public void onTap() {
                if (playbackControlView == null) {
                    return;
                }

                // Ignore taps while the player is buffering at the start.
                final VideoPlayer2 player = BaseVideoView.this.player;
                if (player != null) {
                    int state = player.getPlaybackState();
                    if (player.getCurrentPosition() == 0 && (state == 2)) {
                        return;
                    }
                }
                // While an ad is shown, taps do not toggle the controls.
                AdsController adsView = adsViewOf(BaseVideoView.this);
                if (adsView != null && adsView.isShowing()) {
                    return;
                }

                if (playbackControlView.isVisible()) {
                    playbackControlView.hide();
                } else {
                    playbackControlView.show2();
                }

                return;
            }

            @Override
            public void onTouchAction(TouchAction ta) {
                AdsController adsView = adsViewOf(BaseVideoView.this);
                if (adsView != null && adsView.isShowing()) {
                    return;
                }
                // On a down touch, full-screen state is set to 0 only when the controls should
                // show; the cast throws for control views of other types, and the catch lets touch
                // handling go on.
                if (ta == TouchAction.down) {
                    if (playbackControlView != null
                            && playbackControlView.shouldShowControls()) {
                        try {
                            ((SimplePlaybackControlView)
                                    playbackControlView).setFullScreenState(0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }));
    }

    public static AdsController adsViewOf(BaseVideoView vv) {
        return vv.adsView;
    }

    public static boolean shouldKeepScreenOn(BaseVideoView vv) {
        return vv.keepScreenOn;
    }

    public static void applyResizeMode(AspectRatioFrameLayout arFrame, int resizeMode) {
        arFrame.setResizeMode(resizeMode);
    }

    public void resumeAds() {
        // With ads disabled, every ad method below returns before touching adsView.
        if (!NetUtils.isEnabled()) return;

        if (adsView != null) {
            adsView.resume();
        }
    }

    public void removeAdsView() {
        if (!NetUtils.isEnabled()) return;

        if (overlayContainer == null) {
            return;
        }
        if (adsView != null) {
            if (adsView.getView() != null) {
                if (adsView.getView().getParent() != null) {
                    // Removes the ad view only when it is a child of the overlay; the adsView
                    // field itself stays set, so later ad calls still reach it.
                    if (adsView.getView().getParent() == overlayContainer) {
                        try {
                            overlayContainer.removeView(adsView.getView());
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public void attachPlaybackControlView(PlaybackControlView view, boolean attachToOverlayView) {
        this.playbackControlView = view;

        // Empty view is valid case.
        if (playbackControlView == null) {
            return;
        }

        // With no player yet, the control view stays unwired here.
        if (player != null) {
            playbackControlView.setPlayer(player);
            playbackControlView.setVisibilityListener(player.getController());
            playbackControlView.setPlayerChangeListener(player.getController());
        }

        if (attachToOverlayView) {
            LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            playbackControlView.setLayoutParams(lp);

            try {
                // A view can have only one parent, so it is detached from its current one before
                // being added to the overlay; addView would otherwise throw. A null
                // overlayContainer is also caught here.
                ViewGroup playerView = (ViewGroup) playbackControlView.getParent();
                if (playerView != null) {
                    playerView.removeView(playbackControlView);
                }

                overlayContainer.addView(view);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean getKeepScreenOn() {
        return keepScreenOn;
    }

    @Override
    public void setKeepScreenOn(boolean keep) {
        keepScreenOn = keep;
        // Applies the flag to the overlay container rather than this view; overlayContainer must
        // already be set, and PlayerListener later overrides it as playback state changes.
        overlayContainer.setKeepScreenOn(keepScreenOn);
    }

    public PlaybackControlView getPlaybackControlView() {
        return playbackControlView;
    }

    public VideoPlayer2 getPlayer() {
        return player;
    }

    public long getPlayerPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public boolean getShouldAutoPlay() {
        return player != null && player.shouldAutoPlay();
    }

    public long getTimeOutBuffer() {
        // Long.MAX_VALUE stands for no buffering timeout when ads are disabled or no ad view
        // exists.
        if (!NetUtils.isEnabled()) return Long.MAX_VALUE;

        if (adsView != null) {
            return adsView.getTimeOutBuffer();
        }
        return Long.MAX_VALUE;
    }

    public float getVideoRatio() {
        return videoRatio;
    }

    public AdsController getzAdsView() {
        if (!NetUtils.isEnabled()) return null;

        return adsView;
    }

    public final void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (player != null) {
                // The listener is added on each attach and removed on detach, so events reach it
                // only while the view is in a window.
                player.addListener(playerListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (player != null && player.getController() != null) {
            // Before the listener is removed, the controller is given state 5 with the player's
            // auto-play flag.
            boolean shouldAutoPlay = player == null || player.shouldAutoPlay();
            player.getController().onPlayerStateChanged(shouldAutoPlay, 5);
            try {
                if (player != null) {
                    player.removeListener(playerListener);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Timers are stopped on every detach, even with no player.
        cancelTimers();
        super.onDetachedFromWindow();
    }


    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (player != null) {
            player.onViewSizeChanged(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a control view the event is not consumed, so it goes to views behind this one.
        if (playbackControlView == null) {
            return false;
        }

        final boolean haveGesture = useGestureDetector && gestureDetector != null;
        if (haveGesture) {
            gestureDetector.onTouchEvent(event);
        }

        if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
            // Consume the down event so that the up event is delivered.
            return true;
        }

        if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP) {
            if (player != null) {
                int state = player.getPlaybackState();
                // At position 0 in state 2, the up event is not consumed and the controls stay as
                // they are.
                if (player.getCurrentPosition() == 0 && (state == 2)) {
                    Logger.log("onTouchEvent", "return false");
                    return false;
                }
            }

            AdsController adsView = adsViewOf(BaseVideoView.this);
            if (adsView != null && adsView.isShowing()) {
                // An ad on screen consumes the up event without toggling the controls.
                return true;
            }
            if (playbackControlView.isVisible()) {
                playbackControlView.hide();
            } else {
                playbackControlView.show2();
            }
            // Toggles the controls and then leaves the event unconsumed.
            return false;
        }

        return super.onTouchEvent(event);
    }

    public void setAdsView(AdsController adsView) {
        this.adsView = adsView;
        // Unlike the other ad methods, this is not gated by NetUtils; it needs overlayContainer
        // and a non-null adsView.
        overlayContainer.addView(adsView.getView());
    }

    public void setClickThroughOpenBrowser(boolean enabled) {
        if (!NetUtils.isEnabled()) return;

        if (adsView != null) {
            adsView.setClickThroughOpenBrowser(enabled);
        }
    }

    public void setCloseAdsWhenClick(boolean enabled) {
        if (!NetUtils.isEnabled()) return;

        if (adsView != null) {
            adsView.setCloseAdsWhenClick(enabled);
        }
    }

    public void setEnablePlayPauseButton(boolean enable) {
        if (!NetUtils.isEnabled()) return;

        if (adsView == null) {
            return;
        }
        adsView.setShowPlayPauseButton(enable);
    }

    /**
     * Returns the current video frame.
     */
    public abstract Bitmap getCurrentFrame();

    public abstract ExoPlayerView getInternalExoPlayerView();

    /**
     * Resets the video frame; called when the first frame has been rendered.
     */
    public abstract void resetFrame();

    public abstract void setKeepContentOnPlayerReset(boolean keepContent);

    public abstract void setSubtitleStyle(SubtitleStyle style);

    public abstract void setSubtitleBottomPaddingFraction(float fraction);

    public abstract void setSubtitleBottomPaddingByPixel(int bottomPadding);

    public abstract void setVideoThumb(Bitmap bm);

    public abstract void setResizeMode(@AspectRatioFrameLayout.ResizeMode int resizeMode);

    /**
     * Sets the {@link VideoPlayer2} to use.
     */
    public abstract void setPlayer(VideoPlayer2 player);

    public abstract void setShutterViewColor(int color);

    public abstract void setSurfaceType(int surfaceType);

    public void setMuteAdSound(boolean mute) {
        if (!NetUtils.isEnabled()) return;

        if (adsView == null) {
            return;
        }
        adsView.setMute(mute);
    }

    public void setPlaybackControlView(PlaybackControlView playbackControlView) {
        attachPlaybackControlView(playbackControlView, true);
    }

    public void setTimeOutLoading(long timeout) {
        if (!NetUtils.isEnabled()) return;

        if (adsView != null) {
            adsView.setTimeOutBuffer(timeout);
        }
    }

    public void setTimeSkipVideoAds(int t) {
        if (!NetUtils.isEnabled()) return;

        if (adsView == null) {
            return;
        }
        adsView.setTimeSkipVideoAds(t);
    }

    public void setVideoRatio(final float ratio) {
        if (aspectRatioFrame != null) {
            float r = ratio;
            // The frame is updated only if it exists, but the ratio is always stored for later
            // comparisons.
            aspectRatioFrame.setAspectRatio(r);
        }

        videoRatio = ratio;
    }

    /**
     * Listens for player and video events.
     */
    public class PlayerListener extends BaseEntity implements VideoListener, BasePlayer.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray ignored, TrackSelectionArray trackSelections) {
            // New tracks reveal the video, so the shutter covering it is hidden.
            if (shutterView != null) {
                shutterView.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {

            if (overlayContainer == null) {
                return;
            }
            // set keep screen on by application request
            if (playWhenReady && (state == 2 || state == 3)) {
                overlayContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        overlayContainer.setKeepScreenOn(shouldKeepScreenOn(BaseVideoView.this));
                    }
                });
            } else {
                overlayContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        overlayContainer.setKeepScreenOn(false);
                    }
                });
            }
        }

        @Override
        public void onPlayerError(PlaybackError e) {
        }

        @Override
        public void onPlaybackException(PlaybackException e) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onFlagChanged(boolean enabled) {
        }

        @Override
        public void onModeChanged(int mode) {
        }

        @Override
        public void onProcessed() {
        }

        @Override
        public void onSeekProcessed(int req, int state) {
            ActionHelper.handle(this, req, state);
        }


        @Override
        public void refreshAspectFrame(boolean onNewPlayback) {
            if (aspectRatioFrame != null) {
                aspectRatioFrame.invalidate();
                aspectRatioFrame.requestLayout();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            resetFrame();
        }

        @SuppressWarnings("SuspiciousNameCombination")
        @Override
        public void onPixelRatioChanged(int width, int height, float pixelWidthHeightRatio) {
            // Pixel-ratio updates reuse the size handling with a rotation of 0.
            handleVideoSize(width, height, 0, pixelWidthHeightRatio);
        }

        @Override
        public void hideShutter() {
            // hide shutter view
            if (shutterView != null) {
                shutterView.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            handleVideoSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }

        public final void handleVideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Display ratio including non-square pixels, 1 when height is 0; for example 1920x1080
            // with pixel ratio 1.0 gives 1.778.
            float videoAspectRatio = (height == 0) ? 1 : (width * pixelWidthHeightRatio) / height;

            Logger.log("onVideoSizeChanged",
                    width + "x" + height + " ratio: " + String.format("%.2f", videoAspectRatio)
                            + " pixelWidthHeightRatio: " + pixelWidthHeightRatio);

            // Skip when the ratio has barely changed.
            try {
                // Changes of 1% or less are skipped; the first call always passes because
                // videoRatio is -1, e.g. 1.778 / -1 - 1 = -2.778.
                if (Math.abs(videoAspectRatio / videoRatio - 1.0F) <= 0.01F) {
                    return;
                }
            } catch (Exception ex) {
            }

            if (aspectRatioFrame != null) {
                aspectRatioFrame.setAspectRatio(videoAspectRatio);
            }

            videoRatio = videoAspectRatio;
        }
    }

}
