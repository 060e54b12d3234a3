/*
 * Binds a quotation block in an article: styled text and an optional strip of photos. The viewType
 * field doubles as a cache of the last font-size position applied, so the font style is reapplied
 * only when the position changes. The text color follows the inherited isExpanded flag. Photo taps
 * are forwarded, as the image's src, to the listener set through setListener.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

class QuotationViewHolder(
    view: View,
    viewType: Int
) : BaseArticleDetailViewHolder<ArticleContentItem>(view, viewType),
    FontSizeable, Highlightable {

    private val title: CustomTextView = itemView.findViewById(R.id.znp_nad_qt_tv_title)

    private val photoView: ArticlePhotoView =
        itemView.findViewById(R.id.znp_nad_qt_apv_photo_view)

    private var listener: ImageClickListener? = null

    /**
     * Registered once per holder. The callback reads listener when a tap happens, so setListener
     * may be called before or after binding.
     */
    init {
        photoView.setOnPhotoClickListener(object : ArticlePhotoView.PhotoClickListener {
            override fun onPhotoClick(entity: ImageDataEntity) {
                listener?.onImageClick(entity.src)
            }
        })
    }

    /**
     * Applies the new font style straight away and records the position, so the next bindQuotation
     * skips a redundant restyle.
     */
    override fun onFontSizeChanged(position: Int) {
        this@QuotationViewHolder.viewType = position
        TextStyleManager.instance.applyFontStyle(title, position, "QUOTATION_TEXT")
    }

    override fun setDarkMode(isHighlighted: Boolean) {
        if (isHighlighted) {
            TextStyleManager.instance.setDarkTextColor(title, "PARAGRAPH")
        } else {
            TextStyleManager.instance.setLightTextColor(title, "PARAGRAPH")
        }
    }

    fun bindQuotation(item: ArticleContentItem, position: Int) {
        super.bindItemData(item)

        // Binding stops if the item has no content, leaving the views showing the previous data.
        val data = itemData.getContent() ?: return

        if (this@QuotationViewHolder.viewType != position) {
            this@QuotationViewHolder.viewType = position
            TextStyleManager.instance.applyFontStyle(title, position, "QUOTATION_TEXT")
        }

        title.setTextOrHtml(data.text ?: "", true)

        // Passes isExpanded as the highlight flag, choosing dark or light paragraph color.
        setDarkMode(isExpanded)

        val images = data.images
        if (!images.isNullOrEmpty()) {
            photoView.visibility = View.VISIBLE
            photoView.setData(images)
        } else {
            photoView.visibility = View.GONE
        }
    }

    fun setListener(listener: ImageClickListener?) {
        this.listener = listener
    }
}
