package unnamed;

import com.ralravel.znews.widgets.pullDismiss.PtrFrameLayout;

/**
 * A view that follows a PtrFrameLayout's pull: reset, release past the offset, each move.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
