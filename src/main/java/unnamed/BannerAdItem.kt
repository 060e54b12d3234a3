package unnamed

import com.dorrivo.ads.ZAdsBanner

/**
 * A banner slot of an article's body or bottom: its zone, its place in the list and the banner
 * BannerAdLoader hands back for it.
 */
class BannerAdItem(val zone: String) : ExpandableTimedItem(), BannerAdLoader.BannerCallback<ZAdsBanner> {
    var position = 0
    private var adView: ZAdsBanner? = null

    val adId: String
        get() = zone

    fun isAdLoaded(): Boolean = adView?.isAdsLoaded == true

    fun getAdView(): ZAdsBanner? = adView

    override fun onLoaded(data: ZAdsBanner) {
        adView = data
    }
}
