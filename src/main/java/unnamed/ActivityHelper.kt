package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps a screen drawn under the status bar (BaseActivity's layout-fullscreen flag) resized above
 * the soft keyboard, which Android does not do for such windows: the content's height follows the
 * visible part of the window.
 */
object ActivityHelper {

    fun setup(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val child: View = content.getChildAt(0) ?: return
        var previousHeight = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            child.getWindowVisibleDisplayFrame(visible)
            val usableHeight = visible.bottom
            if (usableHeight != previousHeight) {
                val fullHeight = child.rootView.height
                // More than a quarter of the window hidden means the keyboard is up.
                child.layoutParams.height =
                    if (fullHeight - usableHeight > fullHeight / 4) usableHeight else FrameLayout.LayoutParams.MATCH_PARENT
                child.requestLayout()
                previousHeight = usableHeight
            }
        }
    }
}
