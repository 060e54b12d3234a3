/*
 * Binds a native ad into an article detail row: it loads the cover image, sets the title and
 * caption, ties the ad's interaction to the whole row and applies text colors. setDarkMode
 * restyles the title, sponsor label and divider for the skin, and bindAd calls it unless white
 * mode is asked for. updateLayout separately shows the row with padding and an optional divider,
 * or collapses it.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.view.View

import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.image.ImageView3x2

class NativeAdViewHolder(
    view: View, imageLoader: RequestManager) :
    BaseArticleDetailViewHolder<TitleFlagEntity>(view, imageLoader), Highlightable {
    private val rootView : View = view
    private val context : Context = view.context
    private val container: View = view.findViewById(R.id.znp_nad_nai_container)
    private val coverImage: ImageView3x2 = view.findViewById(R.id.znp_nad_nai_iv_ads_cover)
    private val titleView: CustomTextView = view.findViewById(R.id.znp_nad_nai_tv_ads_description)
    private val sponsorView: CustomTextView = view.findViewById(R.id.znp_nad_nai_tv_sponsor_label)
    private val captionView: CustomTextView = view.findViewById(R.id.znp_nad_nai_tv_ads_caption)
    private val dividerView: View = view.findViewById(R.id.v_divider)

    private fun getImageLoader() = requestManager

    /**
     * Built once per holder and reused for every cover load: center-cropped, with a loading color
     * as placeholder.
     */
    private val requestOptions = RequestOptions().centerCrop().placeholder(R.color.znp_holder_loading)

    fun bindAd(adsItem: AdItem?, isWhite: Boolean = false) {
        // Any exception is logged and dropped, so the steps after the failing one are skipped for
        // this bind; a null adsItem sets both texts to null.
        try {
            ImageLoader.getInstance().loadImageWithTransform(
                requestManager, requestOptions,
                adsItem?.coverUrl, coverImage
            )
            titleView.text = adsItem?.nativeAd?.title
            captionView.text = adsItem?.nativeAd?.info
            // Unregistered and then registered on rootView, so after each bind the ad's
            // interaction is tied to the whole row rather than one child.
            adsItem?.nativeAd?.unregisterAdsInteraction()
            adsItem?.nativeAd?.registerAdsInteraction(rootView)

            // White mode only recolors the title. Otherwise colors come from
            // setDarkMode, with isExpanded() passed as the dark-skin flag.
            if (isWhite) {
                titleView.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else
                setDarkMode(isExpanded)
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * captionView is left unchanged; only the title, sponsor label and divider follow the skin.
     */
    override fun setDarkMode(isDarkSkin: Boolean) {
        if (isDarkSkin) {
            TextStyleManager.instance.setDarkTextColor(titleView, "TITLE")
            TextStyleManager.instance.setDarkTextColor(sponsorView, "PUBLISH_TIME")
        } else {
            TextStyleManager.instance.setLightTextColor(titleView, "TITLE")
            TextStyleManager.instance.setLightTextColor(sponsorView, "PUBLISH_TIME")
        }

        TextStyleManager.instance.setBackgroundByKey(dividerView, "DIVIDER_RELATION", isDarkSkin)
    }

    fun updateLayout(needShow: Boolean, hasBottomDivider: Boolean = false) {
        if (needShow) {
            // getDimension returns pixels as a float and toInt truncates, so 16.7 px becomes 16.
            val paddingStart = context.resources.getDimension(R.dimen.znp_article_detail_item_padding).toInt()
            val paddingBottom = context.resources.getDimension(R.dimen.znp_news_item_spacing_medium).toInt()
            rootView.setPadding(paddingStart, 0, paddingStart, paddingBottom)
            container.visibility = View.VISIBLE
            dividerView.visibility = if (hasBottomDivider) View.VISIBLE else View.GONE
        } else {
            // rootView stays visible but loses its padding, so with the container gone only an
            // unpadded root view remains.
            container.visibility = View.GONE
            dividerView.visibility = View.GONE
            rootView.setPadding(0, 0, 0, 0)
        }
    }
}
