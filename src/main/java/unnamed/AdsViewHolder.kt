/*
 * Shows or hides a banner ad inside an article-detail list row. bindBannerAd stores the
 * BannerAdItem. updateAdsVisibility then moves the item's ZAdsBanner into this row's container
 * when the ad is loaded, or detaches it from any other parent when it is not.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import com.dorrivo.ads.ZAdsBanner

import com.ralravel.znews.R

class AdsViewHolder(itemView: View) : BaseArticleDetailViewHolder<BannerAdItem>(itemView) {

    val adsContainer: ViewGroup = itemView.findViewById(R.id.content_ll_ads)

    fun bindBannerAd(banner: BannerAdItem) {
        bindItemData(banner)
    }

    fun updateAdsVisibility() {
        if (itemData.isAdLoaded()) {
            adsContainer.visibility = View.VISIBLE
            var adsView: ZAdsBanner? = itemData.getAdView()
            adsView?.let { adsv ->
                if (adsv.parent != adsContainer) {
                    (adsv.parent as? ViewGroup)?.let {
                        it.removeView(adsv)
                    }
                    adsContainer.addView(adsv)
                }
                adsv.show()
            }
        } else {
            // INVISIBLE keeps the container's space in the layout while no ad is shown.
            adsContainer.visibility = View.INVISIBLE
            var adsView: ZAdsBanner? = itemData.getAdView()
            adsView?.let { ad->
                if (ad.parent != adsContainer) {
                    (ad.parent as? ViewGroup)?.let {
                        it.removeView(ad)
                    }
                }
            }
        }
    }
}
