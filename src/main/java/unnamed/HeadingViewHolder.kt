/*
 * Binds a heading content item: it sets the text, shows or hides the pictures, and styles the
 * title by font size and dark mode through TextStyleManager. viewType doubles as the last applied
 * font size, so bindItem restyles only when the size changes. Photo taps go from ArticlePhotoView
 * to the listener as the image's src.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

/**
 * A heading block of an article body, with its pictures if it has any.
 */
class HeadingViewHolder(view: View, requestManager: RequestManager, viewType: Int) :
    BaseArticleDetailViewHolder<ArticleContentItem>(view, requestManager, viewType), FontSizeable, Highlightable {
    private val titleView: CustomTextView = view.findViewById(R.id.znp_nad_tv_title)
    private val photoView: ArticlePhotoView = view.findViewById(R.id.znp_nad_apv_photo_view)
    /**
     * Null until setListener is called; photo taps are dropped while it is null.
     */
    private var listener: ImageClickListener? = null

    init {
        photoView.mRequestManager = requestManager
        photoView.setOnPhotoClickListener(object : ArticlePhotoView.PhotoClickListener {
            override fun onPhotoClick(imageData: ImageDataEntity) {
                listener?.onImageClick(imageData.src)
            }
        })
    }

    fun setListener(listener: ImageClickListener?) {
        this.listener = listener
    }

    fun bindItem(item: ArticleContentItem, fontSize: Int) {
        super.bindItemData(item)
        // With no content, the method returns early and the views keep what the previous bind set.
        val content = itemData.content ?: return
        // For example, viewType 2 with fontSize 2 skips restyling, while fontSize 3 calls
        // onFontSizeChanged(3), which stores 3 in viewType.
        if (viewType != fontSize) onFontSizeChanged(fontSize)
        titleView.setTextOrHtml(content.text ?: "", false)
        val images = content.images
        if (images.isNullOrEmpty()) {
            photoView.visibility = View.GONE
        } else {
            photoView.visibility = View.VISIBLE
            photoView.setData(images)
        }
        // The colours follow the base class's isExpanded flag on every bind.
        setDarkMode(isExpanded)
    }

    override fun onFontSizeChanged(fontSize: Int) {
        viewType = fontSize
        TextStyleManager.instance.applyFontStyle(titleView, fontSize, "HEADING")
        setDarkMode(isExpanded)
    }

    override fun setDarkMode(isDarkMode: Boolean) {
        if (isDarkMode) {
            TextStyleManager.instance.setDarkTextColor(titleView, "HEADING")
        } else {
            TextStyleManager.instance.setLightTextColor(titleView, "HEADING")
        }
    }
}
