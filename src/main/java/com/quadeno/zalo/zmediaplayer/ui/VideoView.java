/*
 * Hosts video output for a VideoPlayer2 in one of two layouts, chosen by the static
 * MediaPlayerFactory.useExoPlayer flag when the view is built. In ExoPlayer mode an ExoPlayerView
 * is created, added to the overlay container and given the surface, subtitle, artwork and resize
 * settings. In the other mode an inflated ZSurfaceView receives frames and a TextView shows
 * subtitles pushed by a listener. setPlayer sends MultiPlayer instances to attachView and other
 * players to a path that detaches the old player before wiring the new one. Media keys are mapped
 * onto play, pause and the playback control view.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadeno.android.exoplayer2.ui.AspectRatioFrameLayout;

import unnamed.ExoPlayerCore;
import com.quadeno.zalo.zmediaplayer.R;
import unnamed.Logger;
import unnamed.MediaPlayerFactory;
import unnamed.MultiPlayer;
import unnamed.PlaybackEvent;
import unnamed.PlaybackListener;
import unnamed.SubtitleStyle;
import unnamed.VideoPlayer2;

public class VideoView extends BaseVideoView {

    /**
     * Set only in the non-ExoPlayer layout and null otherwise.
     */
    public ZSurfaceView surfaceView;
    /**
     * Looked up when a player is attached in the non-ExoPlayer layout, so it stays null until
     * then; the subtitle listener and setSubtitleStyle check for that.
     */
    public TextView subtitleView;
    /**
     * Created only in the ExoPlayer layout; each forwarding setter below checks it for null, so in
     * the other layout they do nothing.
     */
    public ExoPlayerView exoPlayerView;

    /**
     * Whether the surface view should be forced to show video on top of its
     * window.
     */
    public boolean zOrderOnTop = false;

    /**
     * A null event hides the view but leaves its old text in place, while a non-null event renders
     * its text as HTML and shows it. Completion clears and hides it. Both callbacks do nothing
     * while subtitleView is still null.
     */
    public final PlaybackListener createSubtitleListener() {
        return new PlaybackListener() {
            @Override
            public void onPlaybackEvent(final PlaybackEvent evt) {
                if (subtitleView == null) return;
                if (evt == null) {
                    subtitleView.setVisibility(INVISIBLE);
                } else {
                    subtitleView.setText(Html.fromHtml(evt.text));
                    subtitleView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                if (subtitleView == null) return;
                subtitleView.setText("");
                subtitleView.setVisibility(INVISIBLE);
            }
        };
    }

    /**
     * The view is handed to the MultiPlayer through attachView only while this view holds no
     * player; a null argument or an existing player makes the call do nothing.
     */
    private void setPlayerSupportMultiPlayer(final VideoPlayer2 newVideoPlayer) {
        if (player == null && newVideoPlayer != null) {
            ((MultiPlayer) newVideoPlayer).attachView(getContext(), this);
            Logger.log(getClass().getSimpleName(), "setPlayer ", newVideoPlayer);
        }
    }

    private void setPlayerNormal(final VideoPlayer2 newVideoPlayer) {
        // Re-setting the same instance returns early, so its listener is not removed and added
        // again.
        if (player == newVideoPlayer) return;
        // Detach the previous player so its events and subtitles no longer reach this view.
        if (player != null) {
            player.removeListener(playerListener);
            player.setSubtitleListener(null);
        }
        this.player = newVideoPlayer;
        // A null argument only clears the player once the old one has been detached.
        if (newVideoPlayer == null) return;
        Logger.log(getClass().getSimpleName(), "setPlayer ", newVideoPlayer);
        // The casts assume that getInternalPlayer returns an ExoPlayerCore in this mode.
        if (MediaPlayerFactory.useExoPlayer) {
            exoPlayerView.setPlayer((ExoPlayerCore) newVideoPlayer.getInternalPlayer());
            if (exoPlayerView.getVideoSurfaceView() != null) {
                // A texture view is set up through the content frame; a plain surface view is
                // handed straight to the ExoPlayer core.
                if (exoPlayerView.getVideoSurfaceView() instanceof AspectRatioTextureView) {
                    newVideoPlayer.setupTextureView(getContext(), exoPlayerView.getContentFrame(), 0, R.id.sdk_texture_view);
                } else {
                    ((ExoPlayerCore) newVideoPlayer.getInternalPlayer()).setVideoSurfaceView(
                            (SurfaceView) exoPlayerView.getVideoSurfaceView());
                }
            }
        } else {
            newVideoPlayer.setSurfaceView(surfaceView);
            // The subtitle view comes from the layout inflated in init, so it is only found in the
            // non-ExoPlayer layout.
            subtitleView = (TextView) findViewById(R.id.offLine_subtitleText);
            newVideoPlayer.setSubtitleListener(createSubtitleListener());
        }
        newVideoPlayer.addListener(playerListener);
        if (playbackControlView != null) playbackControlView.setPlayer(newVideoPlayer);
    }

    @Override
    public void resetFrame() {
        // Only the ExoPlayer layout holds subtitles to clear, so in the other layout this does
        // nothing.
        if (exoPlayerView != null) exoPlayerView.clearSubtitles();
    }

    /**
     * Dereferences subtitleView directly, so callers must check it first, as setSubtitleStyle
     * does.
     */
    private void setNativeSubtitleStyle(final SubtitleStyle subtitleStyle) {
        subtitleView.setTextColor(subtitleStyle.textColor);
        subtitleView.setBackgroundColor(subtitleStyle.backgroundColor);
    }

    @Override
    public void setSubtitleStyle(final SubtitleStyle subtitleStyle) {
        if (exoPlayerView != null) exoPlayerView.setSubtitleStyle(subtitleStyle);
        if (subtitleView != null) setNativeSubtitleStyle(subtitleStyle);
    }

    @Override
    public void setSurfaceType(int surfaceType) {
        // Allows the texture-view path whenever the recreated view is a texture view.
        applySurfaceType(surfaceType, true);
    }

    /**
     * Recreates the video surface using the stored zOrderOnTop, then binds the current player to
     * it.
     */
    public void applySurfaceType(int surfaceType, boolean useTextureView) {
        if (exoPlayerView != null) {
            exoPlayerView.createVideoSurfaceView(surfaceType, zOrderOnTop);
            // Any exception, including one from a player that is still null, is printed and
            // swallowed, so the surface is still recreated even when no player can be bound.
            try {
                if (MediaPlayerFactory.useExoPlayer && exoPlayerView.getVideoSurfaceView() != null) {
                    if (exoPlayerView.getVideoSurfaceView() instanceof AspectRatioTextureView && useTextureView) {
                        player.setupTextureView(getContext(), exoPlayerView.getContentFrame(), 0, R.id.sdk_texture_view);
                    } else {
                        ((ExoPlayerCore) player.getInternalPlayer()).setVideoSurfaceView(
                                (SurfaceView) exoPlayerView.getVideoSurfaceView());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setShutterViewColor(int color) {
        if (exoPlayerView != null) {
            exoPlayerView.setShutterViewColor(color);
        }
    }

    @Override
    public void setResizeMode(int resizeMode) {
        if (exoPlayerView != null) {
            exoPlayerView.setResizeMode(resizeMode);
        }
    }

    @Override
    public void setSubtitleBottomPaddingByPixel(final int padding) {
        if (exoPlayerView != null) {
            exoPlayerView.setSubtitleBottomPaddingByPixel(padding);
        }
    }

    @Override
    public void setSubtitleBottomPaddingFraction(final float padding) {
        if (exoPlayerView != null) {
            exoPlayerView.setSubtitleBottomPaddingFraction(padding);
        }
    }

    @Override
    public void setKeepContentOnPlayerReset(boolean keepContentOnReset) {
        if (exoPlayerView != null) {
            exoPlayerView.setKeepContentOnPlayerReset(keepContentOnReset);
        }
    }

    @Override
    public Bitmap getCurrentFrame() {
        if (exoPlayerView != null) {
            // Returns null in the non-ExoPlayer layout.
            return exoPlayerView.getCurrentFrame();
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Media keys are handled here first, and the normal dispatch runs only if they are not
        // consumed.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // System keys are never handled here, so back, volume, menu and call keys keep their
        // normal behaviour.
        final boolean isSystemKey = keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_ENDCALL;

        // Acts only on the first key-down, so key-ups and auto-repeats pass straight through.
        if (player == null || playbackControlView == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0
                || isSystemKey)
            return false;

        // Toggles playback: pausing shows the controls and playing hides them.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            if (player.isPlaying()) {
                player.pause();
                playbackControlView.show2();
            } else {
                player.play();
                playbackControlView.hide();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (!player.isPlaying()) {
                player.play();
                playbackControlView.hide();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (player.isPlaying()) {
                player.pause();
                playbackControlView.show2();
            }
            return true;
        }

        // Any other key brings up the controls but is not consumed, so it still reaches normal
        // dispatch, for example for focus navigation.
        playbackControlView.show2();
        return false;
    }

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // This default is kept when there are no attributes or the attribute is absent.
        int surfaceType = 2;
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.VideoView, 0, 0);
            try {
                surfaceType = a.getInt(R.styleable.VideoView_surface_type, 2);
                zOrderOnTop = a.getBoolean(R.styleable.VideoView_setZOrderOnTop, false);
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                a.recycle();
            }
        }
        if (MediaPlayerFactory.useExoPlayer) {
            LayoutInflater.from(context).inflate(R.layout.video_view_exo, this);
            overlayContainer = (FrameLayout) findViewById(R.id.root_view);

            exoPlayerView = new ExoPlayerView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            exoPlayerView.setLayoutParams(layoutParams);
            exoPlayerView.setFocusable(true);
            exoPlayerView.setUseArtwork(true);
            overlayContainer.addView(exoPlayerView);
            // In this mode the aspect-ratio frame is the ExoPlayerView's content frame.
            aspectRatioFrame = (AspectRatioFrameLayout) exoPlayerView.getContentFrame();

            // The surface is built up front from the XML attributes; setSurfaceType can rebuild it
            // later.
            exoPlayerView.createVideoSurfaceView(surfaceType, zOrderOnTop);
        } else {
            LayoutInflater.from(context).inflate(R.layout.video_view_android, this);
            overlayContainer = (FrameLayout) findViewById(R.id.root_view);
            surfaceView = (ZSurfaceView) findViewById(R.id.surfView);
            aspectRatioFrame = (AspectRatioFrameLayout) findViewById(R.id.content_frame);
        }

        // Focus lets key events reach dispatchKeyEvent.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public ExoPlayerView getInternalExoPlayerView() {
        return exoPlayerView;
    }

    @Override
    public void setPlayer(VideoPlayer2 videoPlayer) {
        if (videoPlayer instanceof MultiPlayer) {
            setPlayerSupportMultiPlayer(videoPlayer);
        } else {
            setPlayerNormal(videoPlayer);
        }
    }

    @Override
    public boolean getKeepScreenOn() {
        return super.getKeepScreenOn();
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
        super.setKeepScreenOn(screenOn);
    }

    @Override
    public void setVideoThumb(Bitmap thumb) {
        if (exoPlayerView != null) {
            // The thumbnail is used as default artwork only in the ExoPlayer layout and is ignored
            // otherwise.
            exoPlayerView.setDefaultArtwork(thumb);
        }
    }
}
