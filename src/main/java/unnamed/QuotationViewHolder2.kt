/*
 * Binds a quotation item of an article and reacts to font size changes. bindQuotation fills the
 * QuotationView and the cite text, and onFontSizeChanged restyles both without rebinding. The
 * inherited viewType field holds the font size last applied, so a bind restyles only when the
 * requested size differs.
 */
package unnamed

import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.quotation.QuotationView

class QuotationViewHolder2(v: View, inViewType: Int) :
    BaseArticleDetailViewHolder<ArticleContentItem>(v, inViewType), FontSizeable, Highlightable {
    private val quotationView = itemView.findViewById<QuotationView>(R.id.znp_qtv_quotation)
    private val citeView = itemView.findViewById<CustomTextView>(R.id.znp_qtv_tv_cite)

    fun bindQuotation(item: ArticleContentItem, fontSize: Int) {
        super.bindItemData(item)
        try {
            val quotation = itemData?.content
            // Nothing is shown or restyled unless the quotation text is non-empty; with empty or
            // null content, the views stay as previously bound.
            if (quotation?.content != null && !quotation.content.isNullOrEmpty()) {
                if (viewType != fontSize) {
                    TextStyleManager.instance.applyFontStyle(citeView, fontSize, "QUOTATION")
                    quotationView.setFontSize(fontSize)
                }

                quotationView.updateData(
                    itemData!!.content?.content,
                    viewType,
                    isExpanded
                )

                setViewType(fontSize)
                setDarkMode(isExpanded)

                // An empty or missing cite hides its view, so a recycled holder does not keep
                // showing a previous item's cite.
                if (itemData?.content?.cite.isNullOrEmpty()) {
                    citeView.visibility = View.GONE
                } else {
                    citeView.visibility = View.VISIBLE
                    citeView.setTextOrHtml(itemData?.content?.cite ?: "", true)
                }
            }

        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    override fun onFontSizeChanged(fontSize: Int) {
        setViewType(fontSize)
        TextStyleManager.instance.applyFontStyle(citeView, fontSize, "QUOTATION")
        quotationView.setFontSize(fontSize)
        setDarkMode(isExpanded)
    }

    override fun setDarkMode(expand: Boolean) {
        quotationView.setMode(expand)
    }
}
