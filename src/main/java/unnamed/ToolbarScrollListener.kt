/*
 * Pauses and resumes Glide requests based on vertical scroll speed. While dragging, onScrolled
 * does nothing, and a change to dragging or idle resumes paused requests. Otherwise a step over
 * 120 px pauses requests and one under 80 px resumes them.
 */
package unnamed

import com.bumptech.glide.RequestManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class ToolbarScrollListener(private val callback: RequestManager?) :
    RecyclerView.OnScrollListener() {

    private var isDragging: Boolean = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        isDragging = newState == RecyclerView.SCROLL_STATE_DRAGGING
        callback?.also {
            if (it.isPaused &&
                (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE)
            ) {
                it.resumeRequests()
            }
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (isDragging) return
        val absByY = abs(dy)
        val toolbarVisible = callback?.isPaused

        // The gap between 80 and 120 keeps state, so a step of dy 100 leaves requests as they are.
        if (toolbarVisible == true) {
            if (absByY < 80) {
                callback?.resumeRequests()
            }
        } else {
            if (absByY > 120) {
                callback?.pauseRequests()
            }
        }
    }
}
