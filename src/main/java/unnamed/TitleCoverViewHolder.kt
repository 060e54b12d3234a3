/*
 * Shows an article's title and a rounded cover image in the article detail list, with the title
 * color following the holder's expanded state. bind stores the item through the base class, then
 * reads the title and the image from its content.
 */
package unnamed

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dorrivo.util.ScreenUtils
import com.bumptech.glide.RequestManager
import com.ralravel.znews.widgets.CustomTextView
import android.view.View
import android.widget.ImageView
import com.ralravel.znews.R

class TitleCoverViewHolder(itemView: View, requestManager: RequestManager) :
    BaseArticleDetailViewHolder<ArticleContentItem>(itemView, requestManager), Highlightable {

    private val avatarIV: ImageView = itemView.findViewById(R.id.znp_nad_cai_iv_cover)
    private val titleTV: CustomTextView = itemView.findViewById(R.id.znp_nad_cai_tv_title)
    /**
     * Images are center-cropped, show a loading color until ready, and get corners of 5 dp
     * converted to pixels for the current screen.
     */
    private val requestOptions = RequestOptions().centerCrop().placeholder(R.color.znp_holder_loading)
        .transform(RoundedCorners(ScreenUtils.convertDbToPixcel(itemView.context, 5f)))

    override fun setDarkMode(highlighted: Boolean) {
        when {
            highlighted -> TextStyleManager.instance.setDarkTextColor(titleTV, "TITLE")
            else -> TextStyleManager.instance.setLightTextColor(titleTV, "TITLE")
        }
    }

    override fun bind(item: ArticleContentItem) {
        super.bindItemData(item)
        // With no content nothing is updated, so the title, image and text color keep their
        // previous values.
        val article = itemData.content ?: return
        val title = itemData?.content?.title ?: ""
        titleTV.setTextOrHtml(title, true)
        val author = article.thumb
        if (author != null) {
            // the mobile image wins and the default one is the fallback; when both are empty, "" is
            // still passed to the loader.
            var avatar = ""
            if (!author.mobile.isNullOrEmpty()) {
                avatar = author.mobile ?: ""
            } else if (!author.default.isNullOrEmpty()) {
                avatar = author.default ?: ""
            }
            ImageLoader.getInstance()
                .loadImageWithTransform(requestManager,requestOptions,avatar,avatarIV)
        }
        // An expanded holder gets the dark title color and a collapsed one gets the light color.
        setDarkMode(isExpanded())
    }

}
