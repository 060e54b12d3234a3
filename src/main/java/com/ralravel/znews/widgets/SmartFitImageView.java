/*
 * Measures an image view so its size follows the drawable's aspect ratio. When exactly one
 * dimension is exact it is kept and the other is derived from it. When neither or both are exact,
 * the drawable's ratio is fitted inside the given size. Without a drawable the normal image view
 * measuring is used.
 */
package com.ralravel.znews.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class SmartFitImageView extends FgImageView {

    public SmartFitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SmartFitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // With a 400x200 drawable and an exact width of 300, height = 300*200/400 = 150; an
            // AT_MOST limit of 100 caps it at 100, which no longer keeps the ratio.
            int height = width * h / w;
            if (heightMode == MeasureSpec.AT_MOST) {
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                height = Math.min(height, heightSize);
            }
            setMeasuredDimension(width, height);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = height * w / h;
            if (widthMode == MeasureSpec.AT_MOST) {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                width = Math.min(width, widthSize);
            }
            setMeasuredDimension(width, height);
        } else {
            // Fit the drawable's aspect ratio inside the given size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int desireHeight = width * h / w;
            // A 400x200 drawable in 300x100 wants height 150, which exceeds 100, so width shrinks
            // to 100*400/200 = 200; in 300x300 the height simply becomes 150.
            if (desireHeight > height) {
                width = height * w / h;
            } else {
                height = desireHeight;
            }
            setMeasuredDimension(width, height);
        }
    }
}
