/*
 * Adds a foreground drawable layer to an AppCompat image view, painted centered or stretched over
 * the image after the normal draw pass. setForeground installs the drawable and makes the view its
 * callback. drawableStateChanged, jumpDrawablesToCurrentState and onTouchEvent keep its state,
 * animations and hotspot in step with the view, and verifyDrawable lets its own invalidations
 * redraw the view.
 */
package com.ralravel.znews.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class FgImageView extends AppCompatImageView {

    /**
     * Set it through setForeground, which wires the callback and state; assigning the field
     * directly skips both.
     */
    public Drawable foregroundDrawable;

    public FgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (foregroundDrawable != null) {
            // A non-nine-patch with a positive intrinsic size is centered at its own size: in a
            // 100x60 view a 20x10 drawable gets bounds (40,25,60,35). Nine-patches and drawables
            // that report no size fill the whole view instead.
            if (!(foregroundDrawable instanceof NinePatchDrawable) && foregroundDrawable.getIntrinsicWidth() > 0
                    && foregroundDrawable.getIntrinsicHeight() > 0) {
                foregroundDrawable.setBounds(getWidth() / 2 - foregroundDrawable.getIntrinsicWidth() / 2,
                        getHeight() / 2 - foregroundDrawable.getIntrinsicHeight() / 2,
                        getWidth() / 2 + foregroundDrawable.getIntrinsicWidth() / 2,
                        getHeight() / 2 + foregroundDrawable.getIntrinsicHeight() / 2);
            }
            else {
                foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            }
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (foregroundDrawable != null && foregroundDrawable.isStateful())
            foregroundDrawable.setState(getDrawableState());
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Returning true for the foreground lets its callback invalidations and scheduled frames
        // be accepted, so an animated foreground redraws.
        return super.verifyDrawable(who) || who == foregroundDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foregroundDrawable != null) {
            foregroundDrawable.jumpToCurrentState();
        }
    }

    @Override
    @TargetApi(21)
    public boolean onTouchEvent(MotionEvent event) {
        // The hotspot places the touch origin for ripple-style foregrounds; setHotspot exists only
        // from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (null != foregroundDrawable) {
                foregroundDrawable.setHotspot(event.getX(), event.getY());
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foregroundDrawable == drawable)
            return;
        // The old drawable is detached and its pending frames are cancelled so it no longer calls
        // back into this view.
        if (foregroundDrawable != null) {
            foregroundDrawable.setCallback(null);
            unscheduleDrawable(foregroundDrawable);
        }
        foregroundDrawable = drawable;
        // A stateful drawable gets the current state at once, since drawableStateChanged only
        // fires on the next state change.
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    public void setForegroundResource(int resId) {
        setForeground(getContext().getResources().getDrawable(resId));
    }

    @Override
    public Drawable getForeground() {
        return foregroundDrawable;
    }
}
