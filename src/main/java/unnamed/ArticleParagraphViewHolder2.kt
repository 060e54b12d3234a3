/*
 * Binds one article content item as paragraph text plus an optional photo strip. bindData and
 * onFontSizeChanged both store the font style position they applied in viewType, so rebinding with
 * the same position skips restyling. Both paths end with setDarkMode driven by isExpanded.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

class ArticleParagraphViewHolder2(itemView: View, viewType: Int) : BaseArticleDetailViewHolder<ArticleContentItem>(itemView, viewType), FontSizeable, Highlightable {
    private val paragraphView: CustomTextView = itemView.findViewById(R.id.znp_nbv_ul_niv_tv_title)
    private val photoView = itemView.findViewById<ArticlePhotoView>(R.id.znp_nbv_ul_apv_photo_view)
    override fun onFontSizeChanged(position: Int) {
        viewType = position
        TextStyleManager.instance.applyFontStyle(paragraphView, position, "OUL_PARAGRAPH")
        setDarkMode(isExpanded)
    }
    fun bindData(data: ArticleContentItem, position: Int) {
        super.bindItemData(data)
        try {
            // Missing or empty text clears the view, so a recycled holder never keeps the previous
            // item's paragraph.
            if (itemData != null && itemData.getContent() != null && !itemData.getContent()!!.getText().isNullOrEmpty()) {
                if (viewType != position) {
                    viewType = position
                    TextStyleManager.instance.applyFontStyle(paragraphView, position, "OUL_PARAGRAPH")
                }
                paragraphView.setTextOrHtml(itemData.getContent()!!.getText() ?: "", true)
            } else {
                paragraphView.setTextOrHtml("", true)
            }
            // Images are handled separately from text, so an item with images but no text still
            // shows the photo view.
            val images = itemData.getContent()?.getImages()
            if (!images.isNullOrEmpty()) {
                photoView.visibility = View.VISIBLE
                photoView.setData(images)
            } else {
                photoView.visibility = View.GONE
            }
            setDarkMode(isExpanded)
        } catch (e: Exception) {
            Logger.d(e)
        }
    }
    override fun setDarkMode(visible: Boolean) {
        if (visible) {
            TextStyleManager.instance.setDarkTextColor(paragraphView, "PARAGRAPH")
        } else {
            TextStyleManager.instance.setLightTextColor(paragraphView, "PARAGRAPH")
        }
    }
}
