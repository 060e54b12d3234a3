/*
 * Binds one numbered article paragraph into a list row: a counter, the paragraph text and, when
 * present, its photos. bindParagraph fills the row and onFontSizeChanged restyles it. Both store
 * viewType, so the font style is applied again only when that type changes, and both end by
 * setting the text colors from isExpanded.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.articlephotoview.ArticlePhotoView

class ArticleParagraphViewHolder internal constructor(itemView: View, viewType: Int) :
    BaseArticleDetailViewHolder<ArticleContentItem>(itemView, viewType), FontSizeable, Highlightable {
    private val counterView: CustomTextView = itemView.findViewById(R.id.znp_nbv_ol_niv_tv_counter)
    private val titleView: CustomTextView = itemView.findViewById(R.id.znp_nbv_ol_niv_tv_title)
    private val photoView: ArticlePhotoView =
        itemView.findViewById(R.id.znp_nbv_ol_apv_photo_view)

    override fun onFontSizeChanged(viewType: Int) {
        this.viewType = viewType
        TextStyleHelper.applyFontStyle(titleView, viewType, "OUL_PARAGRAPH")
        setDarkMode(isExpanded)
    }

    fun bindParagraph(
        item: ArticleContentItem,
        position: Int,
        viewType: Int
    ) {
        try {
            setItemDataUnchecked(item)
            // Positions count from zero, so position 0 shows "1.".
            counterView.text = "${position + 1}."
            if (itemData.content != null && !itemData.content!!.text.isNullOrEmpty()) {
                // The font style is only reapplied on a viewType change; the same type keeps the
                // current style.
                if (this.viewType != viewType) {
                    this.viewType = viewType
                    TextStyleHelper.applyFontStyle(titleView, viewType, "OUL_PARAGRAPH")
                }
                titleView.setTextOrHtml(itemData.content!!.text ?: "", true)
            } else {
                titleView.text = ""
            }
            val images = itemData.content?.images
            // With no images the photo view is hidden, so a recycled row does not show photos from
            // its earlier item.
            if (!images.isNullOrEmpty()) {
                photoView.visibility = View.VISIBLE
                photoView.setData(images)
            } else {
                photoView.visibility = View.GONE
            }
            setDarkMode(isExpanded)
        } catch (e: Exception) {
            logError(e)
        }
    }

    override fun setDarkMode(isHighlight: Boolean) {
        if (isHighlight) {
            val helper = TextStyleHelper
            helper.setDarkTextColor(counterView, "PARAGRAPH")
            helper.setDarkTextColor(titleView, "PARAGRAPH")
        } else {
            val helper = TextStyleHelper
            helper.setLightTextColor(counterView, "PARAGRAPH")
            helper.setLightTextColor(titleView, "PARAGRAPH")
        }
    }
}
