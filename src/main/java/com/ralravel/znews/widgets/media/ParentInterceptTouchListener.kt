/*
 * Stops a view's parent from intercepting a touch gesture from ACTION_DOWN until ACTION_UP, while
 * still passing each event to the view itself.
 */
package com.ralravel.znews.widgets.media

import android.view.MotionEvent
import android.view.View

object ParentInterceptTouchListener : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
        }

        v.onTouchEvent(event)
        return true
    }
}
