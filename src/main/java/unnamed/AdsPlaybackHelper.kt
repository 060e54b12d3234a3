package unnamed

import android.app.Activity
import android.view.WindowManager

/**
 * Keeps the screen on while the video itself plays in the given screen, and lets it sleep again
 * while an ad takes over or the screen leaves fullscreen.
 */
object AdsPlaybackHelper {
    fun enable(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun disable(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
