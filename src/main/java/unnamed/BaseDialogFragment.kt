package unnamed

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralravel.znews.R

/**
 * Base of the app's bottom-sheet dialogs. Subclasses inflate their layout into contentView or
 * rootView in onCreateView.
 */
open class BaseDialogFragment : BottomSheetDialogFragment() {
    var contentView: View? = null
    var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }
}
