/*
 * Stand-in for the photo view library's PhotoView (the library is not served): an ImageView that
 * fits its picture and zooms it with a pinch, with the members the gallery calls.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Only a pinch zooms in this stub; the library's PhotoView also pans on drag, flings and zooms on
 * double tap.
 */
public class PhotoView extends ImageView {

    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private OnScaleChangedListener scaleListener;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                if (scaleListener != null) scaleListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleListener = listener;
    }

    /**
     * This stub takes any scale, unlike the library, which throws when the scale lies outside its
     * minimum and maximum.
     */
    public void setScale(float newScale) {
        float factor = newScale / scale;
        scale = newScale;
        zoom.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        apply();
    }

    public float getScale() {
        return scale;
    }

    /** The picture's bounds on screen, or null without a picture. */
    public RectF getDisplayRect() {
        if (getDrawable() == null) return null;
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        fitMatrix().mapRect(rect);
        return rect;
    }

    private Matrix fitMatrix() {
        Matrix m = new Matrix();
        if (getDrawable() != null) {
            m.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        m.postConcat(zoom);
        return m;
    }

    private void apply() {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(fitMatrix());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || event.getPointerCount() > 1;
    }
}
