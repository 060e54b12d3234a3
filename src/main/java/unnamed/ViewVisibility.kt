package unnamed

import android.view.View

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Hides the view, giving up its space. */
fun View.gone() {
    visibility = View.GONE
}
