/*
 * Wraps one inflated znp_article_gallery_item view and looks up its seven child views once, at
 * construction, so a holder reads these fields instead of searching the view tree on every bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** The views of znp_article_gallery_item, as view binding names them. */
class ArticleGalleryItemBinding(val root: View) {
    /**
     * Kotlin checks each platform-typed findViewById result against the non-null property type, so
     * if the layout lacks any of these ids, building the binding throws.
     */
    val firstImage: ImageView = root.findViewById(R.id.first_image)
    val secondImage: ImageView = root.findViewById(R.id.second_image)
    val thirdImage: ImageView = root.findViewById(R.id.third_image)
    val znpVniTvTitle: CustomTextView = root.findViewById(R.id.znp_vni_tv_title)
    val znpVniTvTime: CustomTextView = root.findViewById(R.id.znp_vni_tv_time)
    val znpHniVDivider: View = root.findViewById(R.id.znp_hni_v_divider)
    val znpHniIbRemove: ImageButton = root.findViewById(R.id.znp_hni_ib_remove)

    companion object {
        // JvmStatic lets Java call inflate as a static method. With attachToParent true,
        // LayoutInflater.inflate returns parent rather than the new view, so root becomes the
        // parent.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ArticleGalleryItemBinding =
            ArticleGalleryItemBinding(inflater.inflate(R.layout.znp_article_gallery_item, parent, attachToParent))
    }
}
