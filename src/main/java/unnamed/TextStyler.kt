package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Gives the text views of a screen the app's fonts (TextStyleManager's "CATEGORY" face, once
 * loaded); views are left as they are before that.
 */
object TextStyler {
    fun applyStyle(view: View, context: Context) {
        val typeface = TextStyleManager.typefaces["CATEGORY"] ?: return
        when (view) {
            is TextView -> view.typeface = typeface
            is ViewGroup -> for (i in 0 until view.childCount) applyStyle(view.getChildAt(i), context)
        }
    }
}
