package unnamed;

import android.view.View;

import org.json.JSONObject;

//interface for view walker that walk through views
public interface ViewWalker {
    void walk(View view, JSONObject viewHeirachy, WalkCallback callback, boolean includeAncestor);
    JSONObject getViewInfo(View targetView);

    /**
     * Receives the walked view, the walker used and the built hierarchy.
     */
    interface WalkCallback {
        void onWalkResult(View view, ViewWalker walker, JSONObject viewHeirachy);
    }
}
