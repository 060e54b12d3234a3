/*
 * Header view for a pull-to-dismiss frame. It inflates a layout holding one title text and
 * switches that text between pull-up and release-to-dismiss hints as the frame reports UI events.
 * onUIPositionChange watches the header position cross the negated refresh offset and picks the
 * hint for the direction of the crossing. The title view is found in init, which every constructor
 * calls, and the callbacks rely on it being set.
 */
package com.ralravel.znews.widgets.pullDismiss;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralravel.znews.R;

import unnamed.PtrIndicator;
import unnamed.PtrUIHandler;

/**
 * Default header class
 */
public class PtrClassicDefaultHeader extends FrameLayout implements PtrUIHandler {


    /**
     * Overwritten in init from the first PtrClassicHeader styleable attribute when it is present;
     * 150 is the default.
     */
    public int headerHeight = 150;

    public TextView titleView;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        init(null);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        titleView.setVisibility(VISIBLE);

        if (frame.isPullToRefresh()){
            titleView.setText(getResources().getString(R.string.ptr_pull_up_to_dismiss));
        }else{
            titleView.setText(getResources().getString(R.string.ptr_pull_up_to_dismiss));
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        titleView.setVisibility(VISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = -frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPos();
        final int lastPos = ptrIndicator.getLastPos();

        // Only a crossing between the last and current positions changes the hint. With an offset
        // to refresh of 120 the threshold is -120: moving from -130 to -110 shows the pull-up
        // hint, and moving from -110 to -130 shows the release hint. Neither fires unless the
        // header is under touch and status is 2.
        if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullUpHint(frame);
            }
        } else if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseHint(frame);
            }
        }
    }

    public final void showPullUpHint(PtrFrameLayout frame) {
        titleView.setVisibility(VISIBLE);

        if (frame.isPullToRefresh()){
            titleView.setText(getResources().getString(R.string.ptr_pull_up_to_dismiss));
        }else{
            titleView.setText(getResources().getString(R.string.ptr_pull_up_to_dismiss));
        }
    }

    public final void showReleaseHint(PtrFrameLayout frame) {
        // The release hint appears only when the frame is not in pull-to-refresh mode; otherwise
        // the current text stays.
        if (!frame.isPullToRefresh()) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(R.string.ptr_release_to_dismiss);
        }
    }

    public void init(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        try {
            if (arr != null) {
                headerHeight = arr.getInt(0, headerHeight);
            }

            // Inflating with this as root attaches the layout as a child, so header is this view
            // itself and the title is looked up inside it.
            View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_default_header, this);
            titleView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        } finally {
            arr.recycle();
        }
    }

    /**
     * Key for the last update time; currently not stored.
     */
    public void setLastUpdateTimeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
    }

    /**
     * Uses the object's class name as the last update time key.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // The object must be non-null, since its class name is read directly.
        setLastUpdateTimeKey(object.getClass().getName());
    }
}
