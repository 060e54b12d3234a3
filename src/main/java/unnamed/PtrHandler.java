package unnamed;

import android.view.View;

import com.ralravel.znews.widgets.pullDismiss.PtrFrameLayout;

/**
 * What a PtrFrameLayout asks before a pull starts and tells once it is released past its offset.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
