package unnamed

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Android 8.0 refuses a fixed orientation on translucent activities; this clears the orientation
 * the manifest gave the activity, so the portrait request that follows is accepted.
 */
object OrientationFix {
    fun fixOrientation(activity: Activity) {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val info = field.get(activity) as ActivityInfo
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
}
