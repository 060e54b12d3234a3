/*
 * Draws an externally built text Layout at the view's padding offset and sizes itself from that
 * layout's dimensions. setLayout stores the layout and requests a new measure and draw pass.
 */
package com.ralravel.znews.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a prebuilt text Layout.
 */
public class TextLayoutView extends View {

    public Layout textLayout;

    public TextLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore bracket the padding translation so it does not carry into later drawing
        // on the shared canvas.
        canvas.save();
        if (textLayout != null) {
            canvas.translate(getPaddingLeft(), getPaddingTop());
            textLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Left and top padding are added before the mode is applied, and right padding is never
        // added. A 200x80 layout with left 10, top 5 and bottom 5 padding measures 210x90 when
        // unconstrained.
        int layoutWidth = textLayout == null ? 0 : textLayout.getWidth() + getPaddingLeft();
        int layoutHeight = textLayout == null ? 0 : textLayout.getHeight() + getPaddingTop();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(layoutWidth, widthSize);
        } else {
            width = layoutWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(layoutHeight, heightSize);
        } else {
            height = layoutHeight;
        }
        // Bottom padding is added after the mode is applied, so it goes on top of an EXACTLY or
        // AT_MOST height as well.
        setMeasuredDimension(width, height + getPaddingBottom());
    }

    public void setLayout(Layout layout) {
        textLayout = layout;
        requestLayout();
    }
}
