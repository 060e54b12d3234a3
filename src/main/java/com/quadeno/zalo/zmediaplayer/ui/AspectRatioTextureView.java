/*
 * Provides a TextureView that shrinks one measured side so its shape matches a set width/height
 * ratio, and that sits between the platform and a client surface listener. The view registers
 * itself as the platform's surface listener, records the latest surface texture and which callback
 * last arrived, then forwards each callback to the client listener if one is set. A listener
 * attached late is immediately given the recorded state, so it does not miss a surface that
 * already exists. A ratio of 0 turns off the resizing.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * A {@link TextureView} that dynamically resizes to match a specified aspect ratio.
 */
@TargetApi(14)
public class AspectRatioTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Codes for the last surface callback received; setSurfaceTextureListener replays the matching
     * callback.
     */
    private static final int STATE_AVAILABLE = 0;
    private static final int STATE_SIZE_CHANGED = 1;
    private static final int STATE_DESTROYED = 2;
    private static final int STATE_UPDATED = 3;

    /**
     * Target width/height ratio; 0 means keep the size measured by the platform.
     */
    public float aspectRatio;
    public int surfaceState;
    public SurfaceTexture surfaceTexture;
    /**
     * Client listener; the platform itself only ever calls this view.
     */
    public TextureView.SurfaceTextureListener surfaceTextureListener;
    public boolean hasSurface;

    public AspectRatioTextureView(Context context) {
        super(context);
        registerSelfListener();
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerSelfListener();

    }

    public AspectRatioTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerSelfListener();

    }

    /**
     * Registers through super because this class's setSurfaceTextureListener only stores the
     * client listener.
     */
    public final void registerSelfListener() {
        super.setSurfaceTextureListener(this);
    }

    @Override
    public SurfaceTextureListener getSurfaceTextureListener() {
        return this.surfaceTextureListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // A zero ratio leaves the first measurement as the result.
        if (this.aspectRatio == 0.0F) {
            return;
        }

        float viewAspectRatio = (float) width / height;
        // Relative mismatch between target and measured ratio; within 1% the measured size is
        // kept.
        float aspectDeformation = this.aspectRatio / viewAspectRatio - 1.0F;
        if (Math.abs(aspectDeformation) <= 0.01F) {
            return;
        }

        // Example: target 16/9 (about 1.778) in a 1000x1000 space gives deformation 0.778 > 0, so
        // height becomes 1000 / 1.778 = 562; a target narrower than the view reduces width
        // instead, so the view only ever shrinks.
        if (aspectDeformation > 0.0F) {
            height = (int) ((float) width / this.aspectRatio);
        } else {
            width = (int) ((float) height * this.aspectRatio);
        }

        // Measures again with exact sizes so the platform keeps the corrected dimensions.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec
                        .makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        this.surfaceState = STATE_AVAILABLE;
        this.hasSurface = true;
        this.surfaceTexture = surface;
        if (this.surfaceTextureListener != null) {
            this.surfaceTextureListener.onSurfaceTextureAvailable(surface, width, height);
        }

    }

    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        this.surfaceState = STATE_DESTROYED;
        this.surfaceTexture = surface;
        this.hasSurface = false;
        // The listener's return value decides whether the platform releases the texture. With no
        // listener, true is returned so the platform releases it.
        return this.surfaceTextureListener != null ? this.surfaceTextureListener.onSurfaceTextureDestroyed(this.surfaceTexture) : true;
    }

    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
        this.surfaceState = STATE_SIZE_CHANGED;
        this.surfaceTexture = surface;
        if (this.surfaceTextureListener != null) {
            this.surfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
        }

    }

    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
        this.surfaceState = STATE_UPDATED;
        this.surfaceTexture = surface;
        if (this.surfaceTextureListener != null) {
            this.surfaceTextureListener.onSurfaceTextureUpdated(surface);
        }

    }

    /**
     * hasSurface follows whether a texture was passed, so setting null marks the view as having no
     * surface.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        super.setSurfaceTexture(surfaceTexture);
        this.hasSurface = surfaceTexture != null;
    }

    public void setSurfaceTextureListener(final TextureView.SurfaceTextureListener listener) {
        // State is replayed only once a surface texture has been received, including to the first
        // listener. Sizes are replayed as 0x0 because the real size is not stored. A null listener
        // stops forwarding.
        if (listener != null && this.surfaceTexture != null) {
            switch (this.surfaceState) {
                case STATE_AVAILABLE:
                    listener.onSurfaceTextureAvailable(this.surfaceTexture, 0, 0);
                    break;
                case STATE_SIZE_CHANGED:
                    listener.onSurfaceTextureSizeChanged(this.surfaceTexture, 0, 0);
                    break;
                case STATE_DESTROYED:
                    listener.onSurfaceTextureDestroyed(this.surfaceTexture);
                    break;
                case STATE_UPDATED:
                    listener.onSurfaceTextureUpdated(this.surfaceTexture);
            }
        }

        this.surfaceTextureListener = listener;
    }

    public void setVideoWidthHeightRatio(float aspectRatio) {
        // Only a changed ratio triggers a new layout pass, which runs onMeasure again.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            this.requestLayout();
        }

    }

}
