/*
 * Looks up the five child views of the news_item layout once, when the binding is built, and keeps
 * them as properties. inflate creates the layout under the given parent and attach flag, then
 * wraps what it returns.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** The views of news_item, as view binding names them. */
class NewsItemBinding(val root: View) {
    val znpNiIvCover: ImageView = root.findViewById(R.id.znp_ni_iv_cover)
    val znpNiTvTitle: CustomTextView = root.findViewById(R.id.znp_ni_tv_title)
    val znpNiTvTime: CustomTextView = root.findViewById(R.id.znp_ni_tv_time)
    val znpNiIvType: ImageView = root.findViewById(R.id.znp_ni_iv_type)
    val vDivider: View = root.findViewById(R.id.v_divider)

    companion object {
        // Lets Java callers write NewsItemBinding.inflate directly. When attachToParent is true,
        // LayoutInflater returns the parent, so root is the parent and the lookups run over the
        // parent's children.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NewsItemBinding =
            NewsItemBinding(inflater.inflate(R.layout.news_item, parent, attachToParent))
    }
}
