/*
 * Draws concentric circles centred in a RelativeLayout and animates them as expanding, fading
 * rings. Construction reads styled attributes, builds one Paint, adds one RippleView child per
 * ripple, and queues three endlessly repeating animators per child (X scale, Y scale, alpha) in a
 * single AnimatorSet with staggered start delays. startAnimation and stopAnimation drive that set,
 * and the animating flag lets window attach and detach resume or pause it.
 */
package com.ralravel.znews.widgets.ripplebackground;

import androidx.core.content.ContextCompat;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ralravel.znews.R;

import java.util.ArrayList;
import java.util.List;


public class RippleBackground extends RelativeLayout {
    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_DURATION_TIME = 3000;
    private static final float DEFAULT_SCALE = 1.5f;
    private static final int DEFAULT_FILL_TYPE = 0;

    /**
     * Used by every RippleView's onDraw, so a change to its colour or style shows on all ripples
     * at once.
     */
    public Paint paint;
    public int rippleColor;
    public float rippleStrokeWidth;
    public float rippleRadius;
    public int rippleDuration;
    public int rippleCount;
    public float rippleScale;
    public int rippleType;
    public AnimatorSet animatorSet;
    public List<Animator> animators;
    public LayoutParams layoutParams;
    public List<RippleView> ripples;
    /**
     * Set by startAnimation and cleared by stopAnimation; onDetachedFromWindow keeps it true so
     * onAttachedToWindow can restart.
     */
    public boolean animating = false;
    /**
     * Gap in milliseconds between the start delays of consecutive ripples, derived once in
     * initAttributes.
     */
    public int rippleDelay;
    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
    public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
    /**
     * Called from both constructors; a null AttributeSet throws, so this view can only be built
     * with attributes, as when inflated from XML. Everything drawn and animated is set up here
     * once.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view");
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);

        try {
            // Attributes are read by position in the styleable array, so each index must match the
            // attribute order declared for RippleBackground; unset attributes fall back to the
            // resource or constant default.
            rippleColor = typedArray.getColor(2,
                    ContextCompat.getColor(context, R.color.primaryLightColor));
            rippleStrokeWidth = typedArray.getDimension(7,
                    getResources().getDimension(R.dimen.rippleStrokeWidth));
            rippleRadius = typedArray.getDimension(5,
                    getResources().getDimension(R.dimen.rippleRadius));
            rippleDuration = typedArray.getInt(4,
                    DEFAULT_DURATION_TIME);
            rippleCount = typedArray.getInt(3,
                    DEFAULT_RIPPLE_COUNT);
            rippleScale = typedArray.getFloat(6,
                    DEFAULT_SCALE);
            rippleType = typedArray.getInt(8,
                    DEFAULT_FILL_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The TypedArray cannot be read after recycle, so all values are copied into fields
            // first.
            typedArray.recycle();
        }

        // With the defaults, 3000 ms over 6 ripples gives 500 ms, so ripples start at 0, 500, ...,
        // 2500 ms, evenly spread across one cycle.
        rippleDelay = rippleDuration / rippleCount;

        paint = new Paint();
        paint.setAntiAlias(true);

        // Type 0 zeroes the stroke width so it adds nothing to the child size or the drawn radius;
        // type 1 strokes the outline; any other value keeps Paint's default FILL style but keeps
        // the stroke width.
        if (rippleType == DEFAULT_FILL_TYPE) {
            rippleStrokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else if (rippleType == 1) {
            paint.setStyle(Paint.Style.STROKE);
        }

        paint.setColor(rippleColor);

        // Child size covers the circle plus the stroke on both sides, e.g. radius 60 and stroke 4
        // give (60 + 4) * 2 = 128 px square.
        int rippleDiameter = (int) ((rippleRadius + rippleStrokeWidth) * 2);
        layoutParams = new LayoutParams(rippleDiameter, rippleDiameter);
        // One LayoutParams instance centres every child, so all ripples share a centre and are
        // stacked.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // The set has no child animations yet, so this target is not handed down; each
        // ObjectAnimator keeps its own RippleView target.
        animatorSet.setTarget(this);

        animators = new ArrayList<>();
        ripples = new ArrayList<>();

        for (int i = 0; i < rippleCount; i++) {
            RippleView rippleView = new RippleView(context);
            // The child joins the layout now but stays INVISIBLE until startAnimation.
            addView(rippleView, layoutParams);
            ripples.add(rippleView);

            // Ripple i waits i * rippleDelay before its first cycle; each then repeats every
            // rippleDuration, so the stagger holds.
            final int delay = i * rippleDelay;
            // Scaling runs from natural size to rippleScale times it, e.g. a 128 px child is drawn
            // at 192 px at the default 1.5.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, rippleScale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setStartDelay(delay);
            scaleXAnimator.setDuration(rippleDuration);
            animators.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, rippleScale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(delay);
            scaleYAnimator.setDuration(rippleDuration);
            animators.add(scaleYAnimator);

            // Opacity falls from 1 to 0 over the same span, so each ring fades out as it reaches
            // its largest size.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(delay);
            alphaAnimator.setDuration(rippleDuration);
            animators.add(alphaAnimator);
        }

        // Playing all animators together leaves the per-animator start delays alone to set the
        // stagger.
        animatorSet.playTogether(animators);
    }
    public boolean isAnimating() {
        return animatorSet != null && animatorSet.isStarted() && animatorSet.isRunning();
    }

    /**
     * Only changes each child's layout box; the running scale animation applies on top of the new
     * size.
     */
    public void scaleRipples(float scale) {
        for (RippleView rippleView : ripples) {
            rippleView.updateSize(scale);
        }
    }

    public void startAnimation() {
        // Children are created INVISIBLE, so this is the first point where any ripple appears.
        if (!isAnimating()) {
            // Show all ripples
            for (RippleView rippleView : ripples) {
                rippleView.setVisibility(VISIBLE);
            }
            // Start animation
            animatorSet.start();
            animating = true;
        }
    }

    public void stopAnimation() {
        if (isAnimating()) {
            animatorSet.end();
            animatorSet.cancel();
            animating = false;
        }
    }
    @Override
    public void onAttachedToWindow() {
        // A true flag here means the view was animating when detached, so the set is restarted.
        if (animating) {
            startAnimation();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (animating) {
            stopAnimation();
            // stopAnimation cleared the flag, so it is set back to true to tell onAttachedToWindow
            // to restart.
            animating = true;
        }
        super.onDetachedFromWindow();
    }
    /**
     * Of the values set by these setters, only rippleRadius and rippleStrokeWidth are read again
     * after construction (by updateSize and onDraw); the rest were consumed by initAttributes.
     */
    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
    }
    public void setRippleCount(int rippleCount) {
        this.rippleCount = rippleCount;
    }
    public void setRippleDelay(int rippleDelay) {
        this.rippleDelay = rippleDelay;
    }
    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
    }
    public void setRippleRadius(float rippleRadius) {
        this.rippleRadius = rippleRadius;
    }
    public void setRippleScale(float rippleScale) {
        this.rippleScale = rippleScale;
    }
    public void setRippleStrokeWidth(float rippleStrokeWidth) {
        this.rippleStrokeWidth = rippleStrokeWidth;
    }
    public void setRippleType(int rippleType) {
        this.rippleType = rippleType;
    }
    /**
     * Non-static inner class: each instance reads the outer view's paint, rippleRadius and
     * rippleStrokeWidth when sizing and drawing.
     */
    public class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            hide();
        }
        // Keeps the ripple invisible until the animation starts; it still takes its space in the layout.
        public final void hide() {
            this.setVisibility(View.INVISIBLE);
        }

        public void updateSize(float scale) {
            // Only the radius is scaled, not the stroke, e.g. radius 50, scale 2 and stroke 5 give
            // 2 * (100 + 5) = 210 px.
            final int rippleDiameter = (int) (2 * (rippleRadius * scale + rippleStrokeWidth));
            // Needs the view to be in a parent already; every ripple was added with the same
            // LayoutParams object, so this writes that shared instance.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = rippleDiameter;
            layoutParams.height = rippleDiameter;
            requestLayout();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Half of the shorter side, so a non-square box still holds a whole circle in its
            // top-left square, e.g. 128 x 100 gives 50.
            int realWidth = Math.min(getWidth(), getHeight()) / 2;
            float inner = realWidth - rippleStrokeWidth;

            // The radius is inset by the stroke width so a stroked ring stays inside the bounds;
            // with fill type the stroke is 0 and the circle touches the edges.
            canvas.drawCircle(realWidth, realWidth, inner, paint);
        }
    }
}
