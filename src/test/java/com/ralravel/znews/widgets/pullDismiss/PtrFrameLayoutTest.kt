/*
 * Checks that pulling PtrClassicFrameLayout past its offset triggers the handler, and that
 * shorter, disabled or refused pulls do not. The pull helper sends one down event, ten evenly
 * spaced moves and one up event into the frame. It can run assertions while the finger is still
 * down, which is how the mid-gesture offset and header text are checked.
 */
package com.ralravel.znews.widgets.pullDismiss

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.ralravel.znews.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.PtrHandler

@RunWith(RobolectricTestRunner::class)
class PtrFrameLayoutTest {

    /**
     * The moves run from y=500 upward, in tenths of the distance. beforeRelease runs before the up
     * event, while the pull is still active.
     */
    private fun pull(frame: PtrFrameLayout, distance: Float, beforeRelease: () -> Unit = {}) {
        val t = SystemClock.uptimeMillis()
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 500f, 0))
        for (i in 1..10) frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100f, 500f - distance * i / 10, 0))
        beforeRelease()
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100f, 500f - distance, 0))
    }

    @Test
    fun pullUpPastTheOffsetDismissesAndShowsTheReleaseHint() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = PtrClassicFrameLayout(activity, null)
        val content = View(activity)
        frame.addView(content)
        var dismissed = 0
        var allowed = true
        // The header is not kept after a refresh, so the content can return once the gesture ends.
        frame.setKeepHeaderWhenRefresh(false)
        frame.setPtrHandler(object : PtrHandler {
            // Returns the local flag, so the last pull can be refused without replacing the
            // handler.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean = allowed
            override fun onRefreshBegin(frame: PtrFrameLayout) { dismissed++ }
        })
        // Half the finger's travel: 200 px moves the content 100, short of the 150 offset.
        pull(frame, 200f)
        assertEquals(0, dismissed)
        assertEquals(0f, content.translationY)
        // Disabled at the top of the list: the pull passes through.
        frame.setEnableSwipe(false)
        // With swipe disabled, even a 600 px pull that would pass the offset leaves the count at
        // 0.
        pull(frame, 600f)
        assertEquals(0, dismissed)
        frame.setEnableSwipe(true)
        pull(frame, 600f) {
            // 600 px of finger travel at half speed moves the content 300 px upward, which is past
            // the 150 offset.
            assertEquals(-300f, content.translationY)
            assertEquals(activity.getString(R.string.ptr_release_to_dismiss), frame.header.titleView.text.toString())
        }
        assertEquals(1, dismissed)
        allowed = false
        // With checkCanDoRefresh false, the same 600 px pull adds nothing.
        pull(frame, 600f)
        assertEquals(1, dismissed)
    }
}
