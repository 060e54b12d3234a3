package unnamed

import android.app.Activity
import android.content.Context

/**
 * Screen sizes in pixels for laying out dialogs, pictures and the comment list.
 */
object CommentLayoutHelper {
    @JvmStatic
    fun getInstance(): CommentLayoutHelper = this

    @JvmStatic
    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Height of the comment list: two thirds of the screen.
     */
    @JvmStatic
    fun getHeight(context: Context): Int = getScreenHeight(context) * 2 / 3
}
