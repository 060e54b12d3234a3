/*
 * Extends ViewPager to report whether paging is idle and to cope with multi-pointer gestures such
 * as pinches. A page listener registered at construction keeps isPageIdle current.
 * requestDisallowInterceptTouchEvent records the latest flag so dispatchTouchEvent can lift it for
 * multi-pointer events, and IllegalArgumentException from the base touch handling becomes an
 * unhandled result.
 */
package com.ralravel.znews.ui.dialog.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

internal class MultiTouchViewPager(
    context: Context, attrs: AttributeSet?
) : ViewPager(context, attrs) {
    private var disallowIntercept = false
    /**
     * Read by GalleryView, which attempts swipe dismissal only while this is true.
     */
    var isPageIdle = true
        private set

    init {
        registerPageListener()
    }

    private fun registerPageListener() {
        this.addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                isPageIdle = state == SCROLL_STATE_IDLE
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // With several pointers, interception is allowed again while the event is dispatched
        return if (ev.pointerCount > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false)
            val handled = super.dispatchTouchEvent(ev)
            // Restoring through the override sets disallowIntercept true again, so later
            // multi-pointer events repeat the same lift.
            requestDisallowInterceptTouchEvent(true)
            handled
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only single-pointer gestures are intercepted; pointer index errors are ignored
        return try {
            ev.pointerCount <= 1 && super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = try {
        super.onTouchEvent(ev)
    } catch (e: IllegalArgumentException) {
        false
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        this.disallowIntercept = disallowIntercept
        // The flag is stored before the base call, so dispatchTouchEvent sees the caller's latest
        // request.
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
}
