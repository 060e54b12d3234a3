package unnamed

import android.content.Context
import com.dorrivo.util.DimensionUtils

/**
 * Whole pixels for a size in dp (the ad layouts' sizes), rounded as the ad SDK rounds them.
 */
object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = DimensionUtils.dpToPx(context, dp.toFloat())
}
