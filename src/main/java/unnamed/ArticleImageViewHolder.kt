/*
 * Binds one image block of an article detail list. Photos go to an ArticlePhotoView, and an
 * optional caption and summary go to two text views that share a container. bindImageData restyles
 * the text only when the view type changes, and both it and onFontSizeChanged end by reapplying
 * text colors through setDarkMode. Photo taps pass through photoClickListener to the
 * ImageClickListener last given to setListener.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

class ArticleImageViewHolder(view: View, requestManager: RequestManager, viewType: Int)
    : BaseArticleDetailViewHolder<ArticleContentItem>(view, requestManager, viewType), FontSizeable, Highlightable {

    private val photoView = view.findViewById<ArticlePhotoView>(R.id.znp_nad_apv_photo_view).apply {
        setMRequestManager(this@ArticleImageViewHolder.requestManager)
    }

    /**
     * listener2 is read when the photo is tapped, not captured here, so a listener set or cleared
     * later takes effect on the next tap; with none set, taps are ignored.
     */
    private val photoClickListener = object : ArticlePhotoView.PhotoClickListener {
        override fun onPhotoClick(item: ImageDataEntity) {
            listener2?.onImageClick(item.src)
        }
    }

    init {
        photoView.setOnPhotoClickListener(photoClickListener)
    }

    private val captionContainer = view.findViewById<View>(R.id.znp_vi_v_caption)
    private val summaryView = view.findViewById<CustomTextView>(R.id.znp_nad_tv_img_caption)
    private val captionView = view.findViewById<CustomTextView>(R.id.znp_nad_tv_img_title)

    private var listener2: ImageClickListener? = null

    fun bindImageData(item: ArticleContentItem, newViewType: Int) {
        super.bindItemData(item)
        itemData?.content?.let { content ->
            if (viewType != newViewType) {
                setViewType(newViewType)
                TextStyleManager.instance.applyFontStyle(captionView, newViewType, "IMAGE_CAPTION")
                TextStyleManager.instance.applyFontStyle(summaryView, newViewType, "IMAGE_SUMMARY")
            }

            if (content.caption.isNullOrEmpty()) {
                captionView.visibility = View.GONE
            } else {
                captionView.visibility = View.VISIBLE
                captionView.setTextOrHtml(content.caption ?: "", true)
            }
            if (content.summary.isNullOrEmpty()) {
                summaryView.visibility = View.GONE
            } else {
                summaryView.visibility = View.VISIBLE
                summaryView.setTextOrHtml(content.summary ?: "", true)
            }

            // For example, caption "A" with an empty summary keeps the container visible, and both
            // empty hides it.
            if (captionView.visibility == View.GONE && summaryView.visibility == View.GONE) {
                captionContainer.visibility = View.GONE
            } else {
                captionContainer.visibility = View.VISIBLE
            }

            // A null or empty image list hides the photo view, so setData is reached only with a
            // non-empty list and the !! below holds.
            if (content.images.isNullOrEmpty()) {
                photoView.visibility = View.GONE
            } else {
                photoView.visibility = View.VISIBLE
                photoView.setData(content.images!!)
            }
            // Colors follow the base class's isExpanded flag and are reapplied on every bind.
            setDarkMode(isExpanded)
        }
    }

    fun setListener(listener: ImageClickListener?) {
        listener2 = listener
    }

    override fun onFontSizeChanged(position: Int) {
        setViewType(position)
        TextStyleManager.instance.applyFontStyle(captionView, position, "IMAGE_CAPTION")
        TextStyleManager.instance.applyFontStyle(summaryView, position, "IMAGE_SUMMARY")
        setDarkMode(isExpanded)
    }

    override fun setDarkMode(visible: Boolean) {
        if (visible) {
            TextStyleManager.instance.setDarkTextColor(captionView, "IMAGE_CAPTION")
            TextStyleManager.instance.setDarkTextColor(summaryView, "IMAGE_CAPTION")
        } else {
            TextStyleManager.instance.setLightTextColor(captionView, "IMAGE_CAPTION")
            TextStyleManager.instance.setLightTextColor(summaryView, "IMAGE_CAPTION")
        }
    }
}
