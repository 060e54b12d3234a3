/*
 * Video view that inflates a layout holding an aspect-ratio frame, a shutter and an overlay
 * container, then places a rendering surface in the frame. The surface kind comes from the
 * surface_type attribute and can be changed with setSurfaceType; setPlayer later hands whichever
 * surface exists to the player's ExoPlayerCore and wires up the listeners and the control view.
 * Subtitle, shutter-color, thumbnail and frame-reset requests are accepted and ignored.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadeno.android.exoplayer2.ui.AspectRatioFrameLayout;

import unnamed.ExoPlayerCore;
import com.quadeno.zalo.zmediaplayer.R;
import unnamed.SubtitleStyle;
import unnamed.VideoPlayer2;

@TargetApi(16)
public class SimpleVideoView extends BaseVideoView {

    public View surfaceView;

    public SimpleVideoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SimpleVideoView(Context context, AttributeSet attr, int defStyleAttrs) {
        super(context, attr, defStyleAttrs);
        initialize(context, attr);
    }

    /**
     * Without attributes the surface type stays 1, a SurfaceView. The resize mode starts at 0, and
     * a surface is created only when the frame exists.
     */
    public final void initialize(Context context, AttributeSet attrs) {
        int playerLayoutId = R.layout.simple_view;
        // 1: surface view
        int surfaceType = 1;

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleVideoView, 0, 0);
            try {
                surfaceType = a.getInt(R.styleable.SimpleVideoView_surface_type, 1);
            } finally {
                a.recycle();
            }
        }

        // Inflates directly into this view, so the ids below are looked up among its new children.
        LayoutInflater.from(context).inflate(playerLayoutId, this);

        aspectRatioFrame = (AspectRatioFrameLayout) findViewById(R.id.exo_content_frame);
        if (aspectRatioFrame != null) {
            applyResizeMode(aspectRatioFrame, 0);
            setSurfaceType(surfaceType);
        }

        // Shutter view.
        shutterView = findViewById(R.id.exo_shutter);

        overlayContainer = (FrameLayout) findViewById(R.id.root_view);
    }

    @Override
    public void setSurfaceType(int surfaceType) {
        if (aspectRatioFrame != null) {
            if (surfaceView != null) {
                aspectRatioFrame.removeView(surfaceView);
            }
            // 0: no surface
            if (surfaceType == 0) {
                surfaceView = null;
                return;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= 14) {
                // 2: texture view
                surfaceView = surfaceType == 2
                        ? new TextureView(getContext())
                        : new SurfaceView(getContext());
            } else {
                surfaceView = new SurfaceView(getContext());
            }
            surfaceView.setLayoutParams(params);
            aspectRatioFrame.addView(surfaceView, 0);
        } else {
            // Without a frame there is nowhere to add a surface, so none is kept.
            surfaceView = null;
        }
    }

    @Override
    public void setPlayer(VideoPlayer2 newPlayer) {
        // Setting the current player again does nothing.
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeListener(playerListener);
            // getInternalPlayer is cast to ExoPlayerCore, so it must return one or null; the old
            // core loses its listeners and surface listener before the switch.
            ExoPlayerCore playerCore = (ExoPlayerCore) player.getInternalPlayer();
            if (playerCore != null) {
                playerCore.removeVideoListener(playerListener);
                playerCore.removeTextOutput(playerListener);
                playerCore.setSurfaceListener(null);
            }
        }
        player = newPlayer;
        if (shutterView != null) {
            // The shutter is shown on every player change, including a change to null.
            shutterView.setVisibility(VISIBLE);
        }
        if (newPlayer != null) {
            ExoPlayerCore playerCore = (ExoPlayerCore) player.getInternalPlayer();
            if (playerCore != null) {
                // Attach the rendering surface and listeners
                if (surfaceView instanceof TextureView) {
                    playerCore.setVideoTextureView((TextureView) surfaceView);
                } else if (surfaceView instanceof SurfaceView) {
                    playerCore.setVideoSurfaceView((SurfaceView) surfaceView);
                }
                playerCore.addVideoListener(playerListener);
                playerCore.addTextOutput(playerListener);
            }
            // The player is told it is attached before the listener is added, and the control view
            // gets it last; with a null player the control view keeps its previous one.
            newPlayer.onAttachedToView();
            newPlayer.addListener(playerListener);

            if (playbackControlView != null) {
                playbackControlView.setPlayer(newPlayer);
            }

        }
    }

    @Override
    public void setKeepContentOnPlayerReset(boolean keepContentOnPlayerReset) {

    }

    @Override
    public void setSubtitleBottomPaddingFraction(float bottomPaddingFraction) {

    }

    @Override
    public void setSubtitleBottomPaddingByPixel(int bottomPadding) {

    }

    @Override
    public void setSubtitleStyle(SubtitleStyle style) {

    }

    @Override
    public void resetFrame() {

    }

    @Override
    public void setShutterViewColor(int color) {

    }

    @Override
    public void setVideoThumb(Bitmap thumb) {

    }

    @Override
    public void setResizeMode(int resizeMode) {
        applyResizeMode(aspectRatioFrame, resizeMode);
    }


    @Override
    public Bitmap getCurrentFrame() {
        // Only a TextureView can be read back as a bitmap; a SurfaceView or no surface gives null,
        // and TextureView.getBitmap itself returns null before its surface is available.
        if (surfaceView != null && (surfaceView instanceof TextureView)) {
            return ((TextureView) surfaceView).getBitmap();
        }
        return null;
    }

    @Override
    public ExoPlayerView getInternalExoPlayerView() {
        // Always null; this view holds no ExoPlayerView.
        return null;
    }
}
