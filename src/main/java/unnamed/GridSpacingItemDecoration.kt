/*
 * Adds mirrored horizontal spacing to grid cells of view types 16 and 9; cells of other types get
 * no offsets set here.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    val startSpacing: Int,
    val endSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        val viewType = parent.adapter?.getItemViewType(pos)
        when (viewType) {
            16, 9 -> {
                // The cast requires GridLayoutManager params. Span 0 gets startSpacing on the left
                // and endSpacing on the right; any other span gets the two swapped.
                when ((view.layoutParams as GridLayoutManager.LayoutParams).spanIndex) {
                    0 -> {
                        outRect.left = startSpacing
                        outRect.right = endSpacing
                    }
                    else -> {
                        outRect.left = endSpacing
                        outRect.right = startSpacing
                    }
                }
            }
        }
    }
}
