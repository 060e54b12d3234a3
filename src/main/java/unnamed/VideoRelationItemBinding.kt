/*
 * Holds the five views of one related-video row, each looked up once from the root. An adapter can
 * then set the thumbnail, title, wave icon, status and divider without searching again.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** The views of video_relation_item, as view binding names them. */
class VideoRelationItemBinding(val root: View) {
    /**
     * Each lookup runs in the constructor. A layout missing one of these ids fails here, because
     * the non-null property rejects a null result from findViewById.
     */
    val imvThumb: ImageView = root.findViewById(R.id.imvThumb)
    val tvTitle: CustomTextView = root.findViewById(R.id.tvTitle)
    val imvWave: ImageView = root.findViewById(R.id.imvWave)
    val tvStatus: CustomTextView = root.findViewById(R.id.tvStatus)
    val vDividerItem: View = root.findViewById(R.id.vDividerItem)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoRelationItemBinding =
            VideoRelationItemBinding(inflater.inflate(R.layout.video_relation_item, parent, attachToParent))
    }
}
