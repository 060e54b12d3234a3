package unnamed

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

/** Screen sizes for the app's own views (the ad SDK has com.dorrivo.util.ScreenUtils). */
object ScreenUtils {
    @JvmStatic
    fun convertDbToPixcel(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun getScreenWidth(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }
}
