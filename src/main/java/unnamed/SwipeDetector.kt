/*
 * Reports the direction of a touch gesture to the subclass once per gesture. ACTION_DOWN records
 * the start point and rearms detection. The first ACTION_MOVE that goes past the scaled touch slop
 * on either axis picks the axis with the larger distance.
 */
package unnamed

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Tells the direction of a gesture once, when the finger has moved past the touch slop: the axis
 * it moved most along decides.
 */
abstract class SwipeDetector(context: Context) {

    enum class Direction { UP, DOWN, LEFT, RIGHT }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    /**
     * Set after the first report, so later moves of the same gesture call onDirection no more;
     * ACTION_DOWN clears it.
     */
    private var detected = false

    abstract fun onDirection(direction: Direction?)

    fun onTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                detected = false
            }
            MotionEvent.ACTION_MOVE -> if (!detected) {
                val dx = event.x - startX
                val dy = event.y - startY
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    detected = true
                    // A tie between the axes goes horizontal: dx 10 and dy -10 gives RIGHT.
                    onDirection(
                        if (Math.abs(dy) > Math.abs(dx)) (if (dy > 0) Direction.DOWN else Direction.UP)
                        else (if (dx > 0) Direction.RIGHT else Direction.LEFT)
                    )
                }
            }
        }
        // True from the report onward, so the caller can consume the rest of the gesture.
        return detected
    }
}
