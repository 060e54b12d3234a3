/*
 * Handles the pull itself in dispatchTouchEvent. After an upward move that the handler's
 * checkCanDoRefresh accepts, the gesture becomes a pull: children get a cancel, and each later
 * move shifts the content and the header through moveTo. On finger up or cancel, release compares
 * the distance pulled with offsetToRefresh. It then either reports that a refresh begins or
 * springs back to 0 and resets. The indicator's current position is the state shared by all of
 * this, and every UI handler hears each change of it together with status.
 */
package com.ralravel.znews.widgets.pullDismiss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.PtrHandler;
import unnamed.PtrIndicator;
import unnamed.PtrUIHandler;

/**
 * Frame whose content can be pulled up once its handler allows it (the article list at its end);
 * released past the offset, the handler's onRefreshBegin runs (the article screen closes). The
 * header sits below the content and follows it.
 */
public class PtrFrameLayout extends FrameLayout {

    /** Status as the UI handlers get it: 1 idle, 2 pulling, 3 released past the offset. */
    private byte status = 1;

    /**
     * Holds the current position in pixels: 0 at rest, negative while the content is pulled up.
     * Only moveTo sets it.
     */
    private final PtrIndicator indicator = new PtrIndicator();

    private final ArrayList<PtrUIHandler> uiHandlers = new ArrayList<>();

    private PtrHandler ptrHandler;

    private View headerView;

    /**
     * How many pixels the content must be pulled up (minus the current position) for a release to
     * begin a refresh.
     */
    private int offsetToRefresh = 150;

    private boolean keepHeaderWhenRefresh = true;

    private boolean pullToRefresh = false;

    private boolean enableSwipe = true;

    /**
     * Set when this frame takes over the gesture and cleared on down, up and cancel. While it is
     * set, moves are not passed to the children.
     */
    private boolean pulling;

    /**
     * Y of the last down or move, so that each move yields only the step since the previous event.
     */
    private float lastY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Integer.MAX_VALUE / 2f parks the header far below the frame, out of sight until a pull.
        // moveTo uses the same value whenever the position returns to 0.
        header.setTranslationY(Integer.MAX_VALUE / 2f);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        // contains compares with equals, so a null or repeated handler is skipped and each
        // registered handler is notified once per change.
        if (handler != null && !uiHandlers.contains(handler)) uiHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public void setEnableSwipe(boolean enable) {
        enableSwipe = enable;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public int getOffsetToRefresh() {
        return offsetToRefresh;
    }

    /** The first child that is not the header. */
    private View getContentView() {
        // Returns null when the header is the only child; moveTo and checkCanDoRefresh then get
        // null content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) return getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // A pull starts only on an upward step (dy < 0), with swipe enabled and a handler
                // that accepts. Downward or purely sideways moves reach the children as usual.
                if (!pulling && dy < 0 && enableSwipe && ptrHandler != null
                        && ptrHandler.checkCanDoRefresh(this, getContentView(), headerView)) {
                    pulling = true;
                    status = 2;
                    // Children get a copy of this event turned into ACTION_CANCEL, so they drop
                    // the gesture they were tracking. The copy is recycled right after.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // Half the finger's travel, never below the resting position.
                    moveTo(Math.min(0, indicator.getCurrentPos() + Math.round(dy / 2)), true);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end a pull, so an interrupted gesture still triggers or
                // springs back. The event is consumed here.
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // Example: with offsetToRefresh at 150, a position of -160 gives 160 >= 150 and the
        // refresh begins; at -140 the content returns to 0.
        if (-indicator.getCurrentPos() >= offsetToRefresh) {
            status = 3;
            for (PtrUIHandler handler : uiHandlers) handler.onUIRefreshBegin(this);
            if (ptrHandler != null) ptrHandler.onRefreshBegin(this);
            // Here the content and header stay where they were released and status stays 3 until a
            // new pull moves them.
            if (keepHeaderWhenRefresh) return;
        }
        // UI handlers hear this move to 0 while status is still 2 (or 3 after a refresh that did
        // not keep the header). Only then does status become 1 and onUIReset follow.
        moveTo(0, false);
        status = 1;
        for (PtrUIHandler handler : uiHandlers) handler.onUIReset(this);
    }

    private void moveTo(int pos, boolean isUnderTouch) {
        indicator.setCurrentPos(pos);
        View content = getContentView();
        if (content != null) content.setTranslationY(pos);
        if (headerView != null) {
            // A nonzero position translates the header by its height plus pos, which puts its top
            // at the content's bottom edge when the content fills the frame. Example: with a
            // height of 120 and pos -60, half the header shows.
            headerView.setTranslationY(pos == 0 ? Integer.MAX_VALUE / 2f : headerView.getHeight() + pos);
        }
        for (PtrUIHandler handler : uiHandlers) handler.onUIPositionChange(this, isUnderTouch, status, indicator);
    }
}
