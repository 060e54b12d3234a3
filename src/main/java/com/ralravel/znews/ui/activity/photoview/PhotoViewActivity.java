/*
 * A full-screen viewer that loads a photo URL from the intent into an ImageView with Glide, then
 * lets the user pan with one finger and pinch-zoom with two. onTouch acts as a small state
 * machine. A down event snapshots the current matrix and the touch point, a second pointer records
 * the finger spacing and midpoint, and each move rebuilds the matrix from that snapshot plus a
 * translation or a scale. The matrices, points, spacing and mode persist between touch events, so
 * the order of events decides the result. Every event is also logged through dumpEvent.
 */
package com.ralravel.znews.ui.activity.photoview;

import com.bumptech.glide.Glide;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralravel.znews.R;
import com.ralravel.znews.ui.activity.base.swipeback.BaseSwipeBackActivity;

import unnamed.Logger;

public class PhotoViewActivity extends BaseSwipeBackActivity implements View.OnTouchListener {
    /**
     * The transform applied to the image. savedMatrix holds the snapshot taken at gesture start,
     * and each move applies the total offset to that snapshot rather than adding up per-event
     * deltas.
     */
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    // 0: none, 1: drag, 2: zoom
    public int mode = 0;
    public PointF start = new PointF();
    public PointF mid = new PointF();
    /**
     * Finger spacing when the second pointer went down. The zoom factor is the current spacing
     * divided by this value.
     */
    public float oldDistance = 1.0f;

    /**
     * Builds one log line with the action name and each pointer's id and whole-number coordinates.
     * The low 8 bits of getAction pick the name, and for codes 5 and 6 the bits above are shifted
     * down. For example, action 0x105 gives name index 5 (POINTER_DOWN) and 1 after the shift.
     */
    public final void dumpEvent(MotionEvent motionEvent) {
        String[] strArr = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = motionEvent.getAction();
        int i2 = action & 255;
        sb.append("event ACTION_");
        sb.append(strArr[i2]);
        if (i2 == 5 || i2 == 6) {
            sb.append("(pid ");
            sb.append(action >> 8);
            sb.append(")");
        }
        sb.append("[");
        for (int i3 = 0; i3 < motionEvent.getPointerCount(); i3++) {
            sb.append("#");
            sb.append(i3);
            sb.append("(pid ");
            sb.append(motionEvent.getPointerId(i3));
            sb.append(")=");
            sb.append((int) motionEvent.getX(i3));
            sb.append(",");
            sb.append((int) motionEvent.getY(i3));
            if (i3 + 1 < motionEvent.getPointerCount()) {
                sb.append(";");
            }
        }
        sb.append("]");
        Logger.a("Touch Events --------- " + sb.toString());
    }

    /**
     * Averages the first two pointers, so the event must carry at least two. For example,
     * (100,200) and (300,400) give (200,300).
     */
    public final void midPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    /**
     * Straight-line distance between pointers 0 and 1. For example, an offset of 30 by 40 gives
     * 50.
     */
    public final float spacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    @Override
    public int getLayoutId() {
        return R.layout.znp_activity_photo_view;
    }

    @Override
    public Integer getToolbarId() {
        return null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ImageView imageView = (ImageView) findViewById(R.id.znp_pva_iv_photo);
        imageView.setOnTouchListener(this);
        // Without the PHOTO_URL extra, no image is requested and the view keeps whatever the
        // layout gives it.
        if (getIntent().hasExtra("PHOTO_URL")) {
            String string = getIntent().getExtras().getString("PHOTO_URL");
            Glide.with(this).load(string).into(imageView);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        // Switches to MATRIX scale type on every touch so that setImageMatrix below has an effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        dumpEvent(motionEvent);
        int action = motionEvent.getAction() & 255;
        if (action == 0) {
            this.savedMatrix.set(this.matrix);
            this.start.set(motionEvent.getX(), motionEvent.getY());
            this.mode = 1;
        } else if (action == 1) {
            this.mode = 0;
        } else if (action != 2) {
            if (action == 5) {
                float fC = spacing(motionEvent);
                this.oldDistance = fC;
                String message = "oldDist=" + this.oldDistance;
                // A spacing of 5 px or less is not accepted as a pinch start. The mode then stays
                // as it was, so the first finger keeps dragging, and later moves never divide by a
                // near-zero distance.
                if (this.oldDistance > 5.0f) {
                    this.savedMatrix.set(this.matrix);
                    midPoint(this.mid, motionEvent);
                    this.mode = 2;
                }
            } else if (action == 6) {
                this.mode = 0;
            }
        } else {
            int i2 = this.mode;
            if (i2 == 1) {
                this.matrix.set(this.savedMatrix);
                // The translation is measured from the original down point, not from the previous
                // move event.
                this.matrix.postTranslate(motionEvent.getX() - this.start.x, motionEvent.getY() - this.start.y);
            } else if (i2 == 2) {
                float fC2 = spacing(motionEvent);
                String message = "newDist=" + fC2;
                // For example, an oldDistance of 100 and a new spacing of 150 scale by 1.5 about
                // the starting midpoint. A spacing of 5 or less skips the update and keeps the
                // last matrix.
                if (fC2 > 5.0f) {
                    this.matrix.set(this.savedMatrix);
                    float f = fC2 / this.oldDistance;
                    this.matrix.postScale(f, f, this.mid.x, this.mid.y);
                }
            }
        }
        imageView.setImageMatrix(this.matrix);
        // Returning true consumes every event, so this view keeps receiving MOVE and UP events for
        // the gesture.
        return true;
    }
}
