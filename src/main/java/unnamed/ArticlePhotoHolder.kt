/*
 * Binds a photo block of article detail content: a photo widget and an optional caption, both
 * hidden when the item has no content. viewType doubles as the last font size applied to the
 * caption, so bindPhoto and onFontSizeChanged share it and skip restyling when the size is
 * unchanged. Each style change is followed by setDarkMode with isExpanded, so the caption colour
 * matches. Photo clicks flow from the widget through the listener set in init to the
 * ImageClickListener last passed to setPhotoListener.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

class ArticlePhotoHolder(view: View, requestManager: RequestManager, dataType: Int)
    : BaseArticleDetailViewHolder<ArticleContentItem>(view, requestManager, dataType),
    FontSizeable, Highlightable {

    private val photoView = itemView.findViewById<ArticlePhotoView>(R.id.znp_nad_apv_photo_view)
    private val captionView = itemView.findViewById<CustomTextView>(R.id.znp_nad_tv_img_caption)
    /**
     * Null until setPhotoListener is called, and photo clicks do nothing while it is null.
     */
    private var photoListener: ImageClickListener? = null

    init {
        photoView.setMRequestManager(this.requestManager)
        photoView.setOnPhotoClickListener(object : ArticlePhotoView.PhotoClickListener{
            override fun onPhotoClick(entity: ImageDataEntity) {
                photoListener?.onImageClick(entity.src)
            }
        })
    }

    override fun onFontSizeChanged(position: Int) {
        // Recording the size here lets a later bindPhoto with the same dataType skip
        // applyFontStyle.
        viewType = position
        TextStyleManager.instance.applyFontStyle(captionView, position, "PHOTO_CAPTION")
        setDarkMode(isExpanded)
    }

    override fun setDarkMode(active: Boolean) {
        if (active)
            TextStyleManager.instance.setDarkTextColor(captionView, "PHOTO_CAPTION")
        else
            TextStyleManager.instance.setLightTextColor(captionView, "PHOTO_CAPTION")
    }

    fun bindPhoto(data: ArticleContentItem?, dataType: Int) {
        super.bindItemData(data)
        val content = itemData.content
        // With null content, the caption and photo views are hidden.
        if (content != null) {
            // Restyles only on a change: after a bind with dataType 2, a second bind with 2 leaves
            // the caption style as it is.
            if (viewType != dataType) {
                viewType = dataType
                TextStyleManager.instance.applyFontStyle(captionView, viewType, "PHOTO_CAPTION")
            }
            var caption = content.caption
            if (!caption.isNullOrEmpty()) {
                captionView.visibility = View.VISIBLE
                captionView.setTextOrHtml(caption, true)
            }else {
                captionView.visibility = View.GONE
            }

            content.images?.let {
                if (it.isNotEmpty()) {
                    photoView.visibility = View.VISIBLE
                    photoView.setData(it!!)
                }else {
                    photoView.visibility = View.GONE
                }
            } ?: run {
                photoView.visibility = View.GONE
            }

            setDarkMode(isExpanded)
        } else {
            captionView.visibility = View.GONE
            photoView.visibility = View.GONE
        }
    }

    fun setPhotoListener(listener: ImageClickListener?) {
        this.photoListener = listener
    }
}
