/*
 * Drags a target view vertically and flings it off-screen once the drag passes a quarter of the
 * touched view's height. ACTION_DOWN inside the target's hit rect starts a drag. ACTION_MOVE
 * translates the target by the distance moved since the down event and reports the offset.
 * ACTION_UP or ACTION_CANCEL animates the view either back to zero or off-screen; only the
 * off-screen case calls onDismiss once the animation ends. The drag listener also receives every
 * animated value, so observers can track the snap-back or fling.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator

class SwipeDismissTouchListener(private val target: View, private val dismissCallback: DismissListener?, private val dragListener: DragListener?) :
    View.OnTouchListener {

    private var threshold: Int = 0
    private var dragging: Boolean = false
    private var startY: Float = 0.toFloat()

    interface DragListener {
        fun onDrag(offset: Float, threshold: Int)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Recomputed on every event from the view receiving touches; for example, a height of 800
        // gives a threshold of 200.
        threshold = view.height / 4

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Check touch point in bound of the target view.
                val outRect = Rect()
                target.getHitRect(outRect)
                // getHitRect returns the target's bounds in its parent's coordinates, while
                // event.x and event.y are relative to the touched view.
                if (outRect.contains(event.x.toInt(), event.y.toInt())) {
                    dragging = true
                }

                // Recorded even when the touch starts outside the target. Returning true keeps the
                // later MOVE and UP events of this gesture coming here.
                startY = event.y
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    animateSwipe(view.height)
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val offset = event.y - startY
                    target.translationY = offset
                    notifyDrag(offset, threshold)
                }

                return true
            }
        }

        // Any other action is left unconsumed.
        return false
    }

    /**
     * Beyond the threshold in either direction, the view flies out by the full height; otherwise
     * it returns to 0. Example: height 800, threshold 200. A translation of -250 animates to -800
     * and dismisses; a translation of 150 animates back to 0.
     */
    private fun animateSwipe(height: Int) {
        val currentY = target.translationY

        var toY = 0f
        if (currentY < -threshold) {
            toY = -height.toFloat()
        } else if (currentY > threshold) {
            toY = height.toFloat()
        }

        // Captured before the animation starts, so onAnimationEnd uses the decision made at
        // release.
        val willDismiss = toY != 0f

        val animator = ObjectAnimator.ofFloat(target, "translationY", currentY, toY)
        animator.duration = 200
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                if (willDismiss)
                    notifyDismiss()
            }
        })
        animator.addUpdateListener { animation -> notifyDrag(animation.animatedValue as Float, threshold) }
        animator.start()
    }

    private fun notifyDismiss() {
        dismissCallback?.onDismiss()
    }

    private fun notifyDrag(offset: Float, threshold: Int) {
        dragListener?.onDrag(offset, threshold)
    }
}
