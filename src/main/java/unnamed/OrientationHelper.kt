/*
 * Turns raw sensor angles into one of four screen orientations and calls the listener only when
 * that orientation differs from the last one, so holding the device steady gives a single
 * callback. Angles arrive only after enable() has been called on this OrientationEventListener.
 */
package unnamed

import android.content.Context
import android.view.OrientationEventListener

/**
 * Follows the device's orientation sensor and tells the listener each time the screen orientation
 * it points to changes.
 */
class OrientationHelper(context: Context, rate: Int, private val listener: OrientationListener?) :
    OrientationEventListener(context, rate) {

    enum class ScreenOrientation { PORTRAIT, REVERSED_PORTRAIT, LANDSCAPE, REVERSED_LANDSCAPE }

    interface OrientationListener {
        fun onOrientationChanged(screenOrientation: ScreenOrientation?)
    }

    /**
     * Starts as null, so the first known angle always produces a callback.
     */
    private var lastOrientation: ScreenOrientation? = null

    override fun onOrientationChanged(degrees: Int) {
        // An unknown angle, as reported when the device lies flat, is skipped and lastOrientation
        // is kept.
        if (degrees == ORIENTATION_UNKNOWN) return
        // Each band spans 90 degrees: 320 gives PORTRAIT, 100 gives REVERSED_LANDSCAPE, 200 gives
        // REVERSED_PORTRAIT, and 300 gives LANDSCAPE.
        val orientation = when {
            degrees >= 315 || degrees < 45 -> ScreenOrientation.PORTRAIT
            degrees < 135 -> ScreenOrientation.REVERSED_LANDSCAPE
            degrees < 225 -> ScreenOrientation.REVERSED_PORTRAIT
            else -> ScreenOrientation.LANDSCAPE
        }
        if (orientation != lastOrientation) {
            lastOrientation = orientation
            listener?.onOrientationChanged(orientation)
        }
    }
}
