/*
 * Binds one content item that has an optional caption and a list of images, hiding the caption or
 * the photo strip when its data is null or empty. Photo taps reach the ImageClickListener given to
 * setImageClickListener. The caption's font style is reapplied only when viewType changes or the
 * font size changes, and its colour follows isExpanded.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

/**
 * viewholder layout photo (multi image)
 */
class ArticlePhotoViewHolder(view: View, requestManager: RequestManager, viewType: Int) :
    BaseArticleDetailViewHolder<ArticleContentItem>(view, requestManager, viewType),
    FontSizeable, Highlightable {

    private var listener: ImageClickListener? = null

    private var photoClickListener: ArticlePhotoView.PhotoClickListener

    private val titleView: CustomTextView = itemView.findViewById(R.id.znp_nad_tv_title)

    private val photoView: ArticlePhotoView = itemView.findViewById(R.id.znp_nad_apv_photo_view)

    init {
        photoView.mRequestManager = this.requestManager
        // The wrapper reads listener when a tap happens, so a later setImageClickListener call
        // takes effect without registering again. A null listener drops the tap.
        photoClickListener = object : ArticlePhotoView.PhotoClickListener {
            override fun onPhotoClick(entity: ImageDataEntity) {
                listener?.onImageClick(entity.src)
            }
        }
        photoView.setOnPhotoClickListener(photoClickListener)
    }

    fun bindItem(item: ArticleContentItem, viewType: Int) {
        super.bindItemData(item)
        itemData.content?.let { image ->
            if (image.text.isNullOrEmpty()) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                // When a holder is bound again with the same viewType, the font restyle is
                // skipped. The text and colour are still reset.
                if (this.viewType != viewType) {
                    this.viewType = viewType
                    TextStyleManager.instance.applyFontStyle(titleView, viewType, "PARAGRAPH")
                }

                titleView.setTextOrHtml(image.text ?: "", true)
                setDarkMode(isExpanded)
            }

            // Nothing is hidden or shown when content is null, so both views keep whatever state
            // the previous binding left.
            if (image.images.isNullOrEmpty()) {
                photoView.visibility = View.GONE
            } else {
                photoView.visibility = View.VISIBLE
                image.images?.let { photoView.setData(it) }
            }
        }
    }

    fun setImageClickListener(listener: ImageClickListener?) {
        this.listener = listener
    }

    override fun onFontSizeChanged(viewType: Int) {
        this.viewType = viewType
        TextStyleManager.instance.applyFontStyle(titleView, viewType, "PARAGRAPH")
        // The colour is set again after the new font style, based on the current isExpanded.
        setDarkMode(isExpanded)
    }

    override fun setDarkMode(isHighlight: Boolean) {
        if (isHighlight) {
            TextStyleManager.instance.setDarkTextColor(titleView, "PARAGRAPH")
        } else {
            TextStyleManager.instance.setLightTextColor(titleView, "PARAGRAPH")
        }
    }
}
