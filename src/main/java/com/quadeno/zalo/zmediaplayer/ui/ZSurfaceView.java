/*
 * A SurfaceView that registers itself as its holder's callback so it can track the live
 * SurfaceHolder. It sizes itself in onMeasure to keep the aspect ratio of videoWidth and
 * videoHeight within the parent's measure constraints. Both fields are public and set from
 * outside. While either of them is zero, the view uses the platform's default sizing.
 * surfaceHolder is non-null from surface creation until the surface is destroyed.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.Logger;

public class ZSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {

    public String tag = ZSurfaceView.class.getSimpleName();

    public ZSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registering in each constructor means holder events are tracked from the first surface
        // onward.
        getHolder().addCallback(this);
    }

    public ZSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Returns null before the surface exists or after it has been destroyed.
     */
    public SurfaceHolder getInternalHolder() {
        return surfaceHolder;
    }

    public SurfaceHolder surfaceHolder;
    public int videoHeight;
    public int videoWidth;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the video size as the suggested size; these values are kept unchanged when either
        // video dimension is zero.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int android_viewWidthMode = MeasureSpec.getMode(widthMeasureSpec);
            int android_viewWidthSize = MeasureSpec.getSize(widthMeasureSpec);
            int android_viewHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int android_viewHeightSize = MeasureSpec
                    .getSize(heightMeasureSpec);

            if (android_viewWidthMode == MeasureSpec.EXACTLY
                    && android_viewHeightMode == MeasureSpec.EXACTLY) {
                // the size is fixed
                width = android_viewWidthSize;
                height = android_viewHeightSize;

                // adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    // Cross-multiplying compares the two aspect ratios without dividing; here the
                    // box is relatively wider than the video, so the width shrinks to match.
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    // For a 1920x1080 video in an exact 1000x1000 box, 1920*1000 > 1000*1080, so
                    // the height becomes 1000*1080/1920 = 562 after integer division and the width
                    // stays 1000.
                    height = width * videoHeight / videoWidth;
                }
            } else if (android_viewWidthMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect
                // ratio if possible
                width = android_viewWidthSize;
                // For a 1280x720 video at an exact width of 720, the height is 720*720/1280 = 405;
                // the AT_MOST cap can break the ratio.
                height = width * videoHeight / videoWidth;
                if (android_viewHeightMode == MeasureSpec.AT_MOST
                        && height > android_viewHeightSize) {
                    // couldn't match aspect ratio within the constraints
                    height = android_viewHeightSize;
                }
            } else if (android_viewHeightMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect
                // ratio if possible
                height = android_viewHeightSize;
                // Mirrors the width-fixed case, deriving the width from the height and capping it
                // under AT_MOST.
                width = height * videoWidth / videoHeight;
                if (android_viewWidthMode == MeasureSpec.AT_MOST
                        && width > android_viewWidthSize) {
                    // couldn't match aspect ratio within the constraints
                    width = android_viewWidthSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual
                // video size
                width = videoWidth;
                height = videoHeight;
                // Both checks run in turn, so the result fits both limits: a 1920x1080 video under
                // AT_MOST 1000x1000 first becomes 1777x1000, then 1000x562.
                if (android_viewHeightMode == MeasureSpec.AT_MOST
                        && height > android_viewHeightSize) {
                    // too tall, decrease both width and height
                    height = android_viewHeightSize;
                    width = height * videoWidth / videoHeight;
                }
                if (android_viewWidthMode == MeasureSpec.AT_MOST
                        && width > android_viewWidthSize) {
                    // too wide, decrease both width and height
                    width = android_viewWidthSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }
        // Must be called from onMeasure; the dimensions set here are the ones the layout uses.
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger.debug(tag, "surfaceChanged");
        // Keeps the latest holder so callers always see the live surface.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug(tag, "surfaceCreated");
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug(tag, "surfaceDestroyed");
        // Cleared so getInternalHolder reports that no surface is available.
        surfaceHolder = null;
    }
}
