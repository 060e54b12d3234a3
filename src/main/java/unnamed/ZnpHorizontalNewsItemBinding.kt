/*
 * Holds the views of one horizontal news item, each looked up once from the inflated root: image,
 * title, type icon, divider and remove button. The adapter can then fill and wire a row without
 * searching again.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** The views of znp_horizontal_news_item, as view binding names them. */
class ZnpHorizontalNewsItemBinding(val root: View) {
    /**
     * A missing id fails at construction, because the non-null properties reject a null result
     * from findViewById.
     */
    val image: ImageView = root.findViewById(R.id.image)
    val znpHniTvTitle: CustomTextView = root.findViewById(R.id.znp_hni_tv_title)
    val znpHniIvType: ImageView = root.findViewById(R.id.znp_hni_iv_type)
    val znpHniVDivider: View = root.findViewById(R.id.znp_hni_v_divider)
    val znpHniIbRemove: ImageButton = root.findViewById(R.id.znp_hni_ib_remove)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ZnpHorizontalNewsItemBinding =
            ZnpHorizontalNewsItemBinding(inflater.inflate(R.layout.znp_horizontal_news_item, parent, attachToParent))
    }
}
