/*
 * A FrameLayout that places itself between an activity's decor view and its content. A rightward
 * drag that starts in the left fifth of the screen then scrolls the whole content to the right.
 * Call attachToActivity first, then setCanSwipe(true); until both are done, touches are passed on
 * untouched. On release, a drag past a quarter of the width starts a Scroller animation that
 * slides the content out and finishes the activity. Shorter drags animate back to zero instead.
 * computeScroll drives each animation frame, reports progress to the listener and fades this
 * layout's background. onLayout collects the ViewPagers inside, so a drag over a pager that is not
 * on its first page stays with that pager.
 */
package com.ralravel.znews.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import java.util.LinkedList

/**
 * The Layout that wrap the contentView until it be drag out from the screen.
 *
 */
class SwipeBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {
    private var swipeListener: SwipeListener? = null
    private var activity: Activity? = null
    /**
     * Set by setContentView to this layout itself. Scrolling it shifts all of the reparented
     * activity content.
     */
    private var contentView: View? = null
    private val scroller: Scroller
    /**
     * Raw screen coordinates of the last ACTION_DOWN. lastX is the previous move position and is
     * used to compute per-event scroll deltas.
     */
    private var downX: Int = 0
    private var lastX: Int = 0
    private var downY: Int = 0
    private val touchSlop: Int
    private var screenWidth: Int = 0
    private var swiping: Boolean = false
    /**
     * Set on release. Read in computeScroll once the slide-out animation completes.
     */
    private var shouldFinish: Boolean = false
    private var startedAtEdge: Boolean = false
    private val viewPagers: LinkedList<ViewPager>
    private var canSwipe: Boolean = false

    init {
        val conf = ViewConfiguration.get(context)
        touchSlop = conf.scaledTouchSlop
        scroller = Scroller(context)
        viewPagers = LinkedList()
    }

    /**
     * Stores the given view's parent. It is called after decorChild has been added here, so the
     * stored view is this layout.
     */
    private fun setContentView(contentView: View) {
        this.contentView = contentView.parent as View
    }

    /**
     * Set the listener when status of the swipe back changed.
     * @param swipeListener
     */
    fun setSwipeListener(swipeListener: SwipeListener?) {
        this.swipeListener = swipeListener
    }

    /**
     * Attach this swipe layout to activity.
     *
     * @param activity
     */
    fun attachToActivity(activity: Activity) {
        // Reads the theme's windowBackground resource id (0 if it is absent) and applies it to the
        // moved content, so that content keeps its background while it scrolls. The decor's child
        // must be removed before it is added here, because a view can have only one parent.
        this.activity = activity
        val typedArray = activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground))
        val background = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        val decor = activity.window.decorView
        val decorChild = (decor as ViewGroup).getChildAt(0)
        val child = decorChild as ViewGroup
        child.setBackgroundResource(background)
        decor.removeView(decorChild)
        this@SwipeBackLayout.addView(decorChild)
        setContentView(decorChild)
        decor.addView(this)
    }

    /**
     * Recursively collect all ViewPagers within the given ViewGroup into the
     * given List<ViewPager>. The topmost elements end up at end of the List.

     * @param mViewPagers
     * *            a pre-allocated List for the collection
     * *
     * @param parent
     * *            ViewGroup to be searched
     */
    fun collectViewPagers(mViewPagers: MutableList<ViewPager>, parent: ViewGroup) {
        // Depth-first search. A ViewPager is added but never searched inside, so pagers nested
        // within another pager are not collected.
        var i = 0
        val childCount = parent.childCount
        while (i < childCount) {
            val child = parent.getChildAt(i)
            if (child is ViewPager) {
                mViewPagers.add(child)
            } else if (child is ViewGroup) {
                collectViewPagers(mViewPagers, child)
            }
            i++
        }
    }

    override fun computeScroll() {
        swipeListener?.let {
            // For example, scrollX -540 on a width of 1080 gives percent 0.5 and an alpha of 50.
            // Any percent above 0.9 snaps to 1, which makes the background fully transparent.
            var percent = Math.abs(contentView!!.scrollX).toDouble() / screenWidth
            if (percent > 0.9) {
                percent = 1.0
            }
            // mutate(): the colour drawable is shared with every window of that colour.
            background.mutate().alpha = (100 * (1 - percent)).toInt()
            it.onSwipe(percent)
        }

        // While the scroller is running, each frame applies its position and posts another
        // invalidate, so computeScroll runs again. The activity finishes only when the slide-out
        // animation ends.
        if (scroller.computeScrollOffset()) {
            contentView!!.scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
            if (scroller.isFinished && shouldFinish)
                activity!!.finish()
        }
    }

    /**
     * Find at which ViewPager the given MotionEvent occurs. Returns null, if
     * there is no ViewPager at the given position.

     * @param mViewPagers
     * *            a prepared List of ViewPagers
     * *
     * @param ev
     * *            the MotionEvent
     * *
     * @return the ViewPager under the event, or null
     */
    fun findViewPagerAt(mViewPagers: List<ViewPager>?, ev: MotionEvent): ViewPager? {
        // Compares the raw touch point with each pager's bounds on screen. It returns the first
        // pager that matches, in list order.
        if (mViewPagers == null || mViewPagers.isEmpty())
            return null
        val r = Rect()
        val loc = IntArray(2)
        for (vp in mViewPagers) {
            vp.getLocationOnScreen(loc)
            r.set(loc[0], loc[1], loc[0] + vp.width, loc[1] + vp.height)
            if (r.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                return vp
            }
        }
        return null
    }

    /**
     * Animates scrollX back to 0, with a duration in milliseconds equal to the distance. For
     * example, scrollX -200 moves by dx 200 over 200 ms.
     */
    fun settleBack() {
        val scrollX = contentView!!.scrollX
        scroller.startScroll(contentView!!.scrollX, 0, -scrollX, 0, Math.abs(scrollX))
        postInvalidate()
    }

    /**
     * Targets a scrollX of -screenWidth+1. For example, from -300 on a width of 1080, dx is -779,
     * the animation ends at -1079, and it lasts 780 ms.
     */
    fun slideOut() {
        val scrollX = contentView!!.scrollX + screenWidth
        scroller.startScroll(contentView!!.scrollX, 0, -scrollX + 1, 0, Math.abs(scrollX))
        postInvalidate()
    }

    /**
     * On DOWN, the edge zone is downX at most screenWidth/5, which is 216 px on a 1080 px screen.
     * Returning true on MOVE takes the gesture away from the children once the drag is clearly
     * horizontal and to the right. After that, the rest of the gesture goes to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val vp = findViewPagerAt(viewPagers, ev)
        if (vp != null && vp.currentItem != 0)
            return super.onInterceptTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX.toInt()
                lastX = downX
                downY = ev.rawY.toInt()
                startedAtEdge = downX <= screenWidth / 5
                if (startedAtEdge && canSwipe) {
                } else {
                    return super.onInterceptTouchEvent(ev)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (startedAtEdge && canSwipe) {
                    val moveX = ev.rawX.toInt()
                    if (moveX - downX > touchSlop && Math.abs(ev.rawY.toInt() - downY) < touchSlop) {
                        return true
                    }
                } else {
                    return super.onInterceptTouchEvent(ev)
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Width and the pager list are refreshed only when the bounds change.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            screenWidth = width
            viewPagers.clear()
            collectViewPagers(viewPagers, this)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {

            }
            MotionEvent.ACTION_MOVE -> {
                if (startedAtEdge && canSwipe) {
                    val moveX = ev.rawX.toInt()
                    // A rightward move makes deltaX negative, so scrollBy pushes scrollX negative
                    // and the content moves right. Scrolling happens only while the finger is at
                    // or to the right of the down point.
                    val deltaX = lastX - moveX
                    lastX = moveX
                    if (moveX - downX > touchSlop && Math.abs(ev.rawY.toInt() - downY) < touchSlop) {
                        swiping = true
                    }
                    if (moveX - downX >= 0 && swiping) {
                        contentView!!.scrollBy(deltaX, 0)
                    }
                } else {
                    return super.onTouchEvent(ev)
                }

            }
            MotionEvent.ACTION_UP -> if (startedAtEdge && canSwipe) {
                swiping = false
                // For example, on a width of 1080, a scrollX of -270 or lower slides the content
                // out and finishes the activity.
                if (contentView!!.scrollX <= -screenWidth / 4) {
                    shouldFinish = true
                    slideOut()
                } else {
                    settleBack()
                    shouldFinish = false
                }
            } else {
                return super.onTouchEvent(ev)
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Also sets startedAtEdge to the same value. The next ACTION_DOWN seen in
     * onInterceptTouchEvent recomputes it.
     */
    fun setCanSwipe(canSwipe: Boolean) {
        this.canSwipe = canSwipe
        this.startedAtEdge = canSwipe
    }

    /**
     * Listener notified with the progress of the swipe back
     *
     */
    interface SwipeListener {
        /**
         * percent runs from 0 to 1, and any value above 0.9 is reported as 1.0.
         */
        fun onSwipe(percent: Double)
    }
}
