/*
 * Looks up the six views of related_gallery once, while the binding is constructed, and keeps them
 * as typed fields; inflate creates the layout and wraps its root. If the layout lacks one of these
 * ids, construction throws.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** The views of related_gallery, as view binding names them. */
class RelatedGalleryBinding(val root: View) {
    val tvRelGalTitle: CustomTextView = root.findViewById(R.id.tvRelGalTitle)
    val tvRelGalTime: CustomTextView = root.findViewById(R.id.tvRelGalTime)
    val ivRelGalFirst: ImageView = root.findViewById(R.id.ivRelGalFirst)
    val ivRelGalSecond: ImageView = root.findViewById(R.id.ivRelGalSecond)
    val ivRelGalThird: ImageView = root.findViewById(R.id.ivRelGalThird)
    val vDivider: View = root.findViewById(R.id.v_divider)

    companion object {
        // @JvmStatic lets Java callers write RelatedGalleryBinding.inflate(...) without going
        // through Companion.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RelatedGalleryBinding =
            RelatedGalleryBinding(inflater.inflate(R.layout.related_gallery, parent, attachToParent))
    }
}
