/*
 * Shows one article content item as a title text plus an optional photo view. The constructor
 * routes photo taps through photoClickListener into listener8, which setListener fills in later,
 * so taps before that call are ignored. bindItem stores the item through the base class. Then,
 * only when content is present, it restyles the title if the font index changed, sets the text,
 * colors it by isExpanded and shows or hides the photos.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.text.method.LinkMovementMethod
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

class ArticleViewHolder(
    view: View,
    requestManager: RequestManager,
    viewType: Int
) : BaseArticleDetailViewHolder<ArticleContentItem>(view, requestManager, viewType), FontSizeable, Highlightable {

    val titleView: CustomTextView = view.findViewById(R.id.znp_nad_tv_title)
    val photoView: ArticlePhotoView = view.findViewById(R.id.znp_nad_apv_photo_view)
    var photoClickListener: ArticlePhotoView.PhotoClickListener? = null
    var listener8: ImageClickListener? = null

    init {
        photoView.setMRequestManager(this.requestManager)
        photoClickListener = object : ArticlePhotoView.PhotoClickListener {
            override fun onPhotoClick(image: ImageDataEntity) {
                // listener8 is read at tap time, so a listener set or cleared after construction
                // takes effect; only the image's src is passed on.
                listener8?.onImageClick(image.src)
            }
        }
        photoView.setOnPhotoClickListener(photoClickListener)
    }

    fun setListener(listener: ImageClickListener?) {
        listener8 = listener
    }

    override fun onFontSizeChanged(index: Int) {
        // The font index is kept in viewType so bindItem can skip restyling when the same index
        // comes again.
        viewType = index
        TextStyleManager.instance.applyFontStyle(titleView, index, "PARAGRAPH")
        // The text color is applied after the font style and follows the base class's current
        // isExpanded.
        setDarkMode(isExpanded)
    }

    override fun setDarkMode(isExpanded: Boolean) {
        if (isExpanded) {
            TextStyleManager.instance.setDarkTextColor(titleView, "PARAGRAPH")
        } else {
            TextStyleManager.instance.setLightTextColor(titleView, "PARAGRAPH")
        }
    }

    fun bindItem(item: ArticleContentItem, viewType: Int) {
        super.bindItemData(item)
        // With null content the views keep whatever the previous bind left in them.
        itemData.content?.let {
            // E.g. with 2 stored, a bind with 3 restyles and stores 3; a later bind with 3 skips
            // this step.
            if (this.viewType != viewType) {
                onFontSizeChanged(viewType)
            }
            // Without LinkMovementMethod, links in the HTML text would not respond to taps.
            titleView.movementMethod = LinkMovementMethod.getInstance()
            titleView.setTextOrHtml(it.text ?: "", true)
            setDarkMode(isExpanded)
            val images = it.images
            // A null or empty image list hides the photo view as GONE, so it takes no layout
            // space.
            if (!images.isNullOrEmpty()) {
                photoView.visibility = View.VISIBLE
                it.images?.let { list -> photoView.setData(list) }
            } else {
                photoView.visibility = View.GONE
            }
        }
    }
}
