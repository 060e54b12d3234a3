package unnamed

import android.content.Context

/**
 * @return dp value in px
 */
fun dpToPx(dp: Int, context: Context): Float {
    // For example, 16 dp at density 2.0 gives 32.0 px, with no rounding.
    return dp * context.resources.displayMetrics.density
}
