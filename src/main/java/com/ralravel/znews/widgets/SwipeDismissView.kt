/*
 * Wraps its content in a frame that follows vertical nested scrolling from a scrolling child,
 * moving and shrinking itself along an elastic curve, and reports a dismissal once the drag passes
 * a threshold. The nested-scroll callbacks feed pixel deltas into applyDragScroll, which adds them
 * to dragOffset, fixes the drag direction on the first delta, and updates translation, scale and
 * the progress listener. onStopNestedScroll then either fires the dismiss listener or settles the
 * view back and clears the drag state. The threshold comes from a dimension resource, an XML
 * distance, or an XML fraction of the height applied in onSizeChanged.
 */
package com.ralravel.znews.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.ralravel.znews.R
import androidx.core.view.animation.PathInterpolatorCompat
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.min

class SwipeDismissView : FrameLayout {

    /**
     * Running sum of the raw scroll deltas in the current drag. It is negative while dragging down
     * and positive while dragging up.
     */
    private var dragOffset = 0f
    /**
     * Drag length in pixels at which onStopNestedScroll dismisses. It is also the unit of the
     * elastic curve in applyDragScroll.
     */
    private var dismissDistance = 0f
    private var minScale = 0f

    private var elasticity = 0f
    private var dismissFraction = 0f
    private var animateSettle = false
    private var dragDismissListener: DismissListener? = null

    private var scaleEnabled = false
    private var dragEnabled = false
    private var dragUpEnabled = false
    private var isDraggingDown = false
    private var isDraggingUp = false
    private var lastTouchAction = 0
    private var dragActivityListener: DragActivityListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs, defStyleAttr
    ) {

        dismissDistance =
            context.resources.getDimensionPixelSize(R.dimen.default_drag_dismiss_distance)
                .toFloat()
        // A negative fraction means none was set, so onSizeChanged keeps the pixel distance.
        dismissFraction = -1f
        minScale = 0.95f
        scaleEnabled = true
        elasticity = 0.8f
        dragEnabled = true
        animateSettle = true

        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SwipeDismissView, defStyleAttr, 0
        )
        // Styleable index 1 is read as the fraction and index 0 as the distance, and setting both
        // throws.
        val fraction =
            typedArray.hasValue(1)
        val distance =
            typedArray.hasValue(0)
        if (fraction && distance) {
            throw IllegalStateException("Do not specify both dragDismissDistance and " + "dragDismissFraction. Choose one.")
        } else if (distance) {
            dismissDistance = typedArray.getDimensionPixelSize(
                0, 0
            ).toFloat()
        } else if (fraction) {
            dismissFraction =
                typedArray.getFloat(1, dismissFraction)
        }
        // The remaining indices are read as follows: 2 is the min scale, 4 is upward dragging, 3
        // is elasticity and 5 is animateSettle.
        minScale = typedArray.getFloat(2, minScale)
        dragUpEnabled = typedArray.getBoolean(4, dragUpEnabled)
        elasticity =
            typedArray.getFloat(3, elasticity)
        animateSettle =
            typedArray.getBoolean(5, animateSettle)
        typedArray.recycle()

        // A min scale of exactly 1 would never change the size, so scaling is turned off entirely.
        scaleEnabled = minScale != 1f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, a fraction of 0.25 and a height of 800 give a 200-pixel dismiss distance.
        // This is recomputed on every size change.
        if (dismissFraction > 0) {
            dismissDistance = dismissFraction * h
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Remembered so that onStopNestedScroll can tell whether the last intercepted event was a
        // touch-down.
        lastTouchAction = ev.action
        return super.onInterceptTouchEvent(ev)
    }

    override fun onStartNestedScroll(child: View?, target: View?, nestedScrollAxes: Int): Boolean {
        // only interested in vertical scrolling
        return (nestedScrollAxes and View.SCROLL_AXIS_VERTICAL) != 0
    }


    override fun onNestedPreScroll(target: View?, dx: Int, dy: Int, consumed: IntArray) {
        // if we're in a drag gesture and the user reverses up then we should take those events
        if (!dragEnabled) {
            super.onNestedPreScroll(target, dx, dy, consumed)
            return
        }
        // A delta that moves back toward the start of the active drag unwinds the drag, and the
        // whole dy is reported as consumed so the child does not also scroll it. Deltas in the
        // drag's own direction pass on to the child.
        val dragScrolledDown = isDraggingDown && dy > 0
        val dragScrolledUp = isDraggingUp && dy < 0
        if (dragScrolledDown || dragScrolledUp) {
            applyDragScroll(dy)
            consumed[1] = dy // index 1 holds the consumed vertical distance
        }
    }

    override fun onNestedScroll(
        target: View?,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        // if we scrolling down, the target dy will be negative and we should start translating the
        // target with the drag
        if (!dragEnabled) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
            return
        }
        // A negative unconsumed dy means the child could not scroll further up while the user
        // keeps pulling down. That leftover starts or extends a downward drag.
        if (dyUnconsumed < 0) {
            applyDragScroll(dyUnconsumed)
        }
    }

    override fun onStopNestedScroll(child: View?) {
        if (!dragEnabled) {
            super.onStopNestedScroll(child)
            return
        }
        // Without dragUpEnabled, only a downward (negative) offset can reach the threshold,
        // because a positive offset gives a negative distance.
        val dragDistance = if (dragUpEnabled) abs(dragOffset) else -dragOffset
        val dragDirection = if (dragOffset > 0) DragDirection.UP else DragDirection.DOWN
        if (dragDistance >= dismissDistance) {
            notifyDismissed(dragDirection)
        } else {
            // After a touch-down the view snaps back with no animation. Otherwise it eases back
            // over 200 ms.
            if (lastTouchAction == MotionEvent.ACTION_DOWN) {
                translationY = 0f
                scaleX = 1f
                scaleY = 1f
            } else {
                animate().translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200L)
                    .setInterpolator(
                        PathInterpolatorCompat.create(
                            0.4f, 0f, 0.2f, 1f
                        )
                    )
                    .setListener(null)
                    .start()
            }
            // Only this branch clears the drag. After a dismissal, the offset and direction flags
            // keep their values.
            dragOffset = 0f
            isDraggingDown = false
            isDraggingUp = false
            notifyDragProgress(0f, 0f)
        }
    }

    fun applyDragScroll(scroll: Int) {
        if (0 != scroll) {
            dragOffset += scroll.toFloat()
            // The direction is fixed by the first nonzero delta of a drag and is kept until the
            // drag resets.
            if (scroll < 0 && !isDraggingUp && !isDraggingDown) {
                isDraggingDown = true
                if (scaleEnabled) { // set the pivot point for scaling
                    // The pivot sits on the bottom edge when dragging down and on the top edge
                    // when dragging up.
                    pivotY = height.toFloat()
                }
            } else if (scroll > 0 && !isDraggingDown && !isDraggingUp) {
                isDraggingUp = true
                if (scaleEnabled) {
                    pivotY = 0f
                }
            }
            // logarithmic drag fraction gives the elastic feel
            val dragFraction = log10(abs(dragOffset) / dismissDistance + 1f)
            var elasticOffset = dismissDistance * dragFraction * elasticity
            // Upward drags are negated so the view moves up, while downward drags keep the
            // positive value and move it down.
            if (isDraggingUp) {
                elasticOffset *= -1f
            }
            translationY = elasticOffset
            if (scaleEnabled) {
                val scale = 1f - (1f - minScale) * dragFraction
                scaleX = scale
                scaleY = scale
            }

            // Once the offset crosses back past zero, the drag has been undone, so the state and
            // transform reset and the progress is reported as zero.
            val dismissScroll =
                (isDraggingDown && dragOffset >= 0) || isDraggingUp && dragOffset <= 0 // detect overscrolling past start
            if (dismissScroll) {
                dragOffset = 0f
                isDraggingUp = false
                isDraggingDown = false
                translationY = 0f
                scaleX = 1f
                scaleY = 1f
            }
            // The second argument is the raw progress toward dismissal, capped at 1. For example,
            // an offset of -50 with a distance of 100 reports 0.5.
            notifyDragProgress(
                if (dismissScroll) 0f else elasticOffset,
                min(1f, abs(dragOffset) / dismissDistance)
            )
        }
    }


    fun notifyDismissed(dragDirection : DragDirection) {
        dragDismissListener?.onDismissed(dragDirection)
    }

    fun notifyDragProgress(elasticOffsetPixels: Float, rawOffset: Float) {
        dragActivityListener?.onDragProgress(elasticOffsetPixels, rawOffset)
    }

    fun setDragEnabled(isDragEnabled: Boolean) {
        dragEnabled = isDragEnabled
    }

    fun setDragUpEnabled(dragUpEnabled: Boolean) {
        this.dragUpEnabled = dragUpEnabled
    }

    fun setOnDragActivityListener(onDragActivityListener: DragActivityListener?) {
        dragActivityListener = onDragActivityListener
    }

    fun setOnDragDismissedListener(onDragDismissedListener: DismissListener?) {
        dragDismissListener = onDragDismissedListener
    }

    interface DismissListener {
        fun onDismissed(dragDirection : DragDirection)
    }

    interface DragActivityListener {
        fun onDragProgress(elasticOffsetPixels: Float, rawOffset: Float)
    }

    enum class DragDirection {
        UP,DOWN
    }
}
