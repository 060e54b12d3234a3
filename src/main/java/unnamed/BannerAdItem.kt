package unnamed

import com.dorrivo.ads.ZAdsBanner
import java.lang.ref.WeakReference

/**
 * A banner slot of an article's body or bottom: its zone, its place in the list and the banner
 * BannerAdLoader hands back for it.
 */
class BannerAdItem(val zone: String) : ExpandableTimedItem(), BannerAdLoader.BannerCallback<ZAdsBanner> {
    var position = 0
    private var adView: ZAdsBanner? = null
    private var adListener: WeakReference<Listener>? = null

    val adId: String
        get() = zone

    fun isAdLoaded(): Boolean = adView?.isAdsLoaded == true

    fun getAdView(): ZAdsBanner? = adView

    override fun onLoaded(data: ZAdsBanner) {
        adView = data
    }

    /** The list showing this slot, told when the slot is to leave it. */
    fun setAdListener(listener: WeakReference<Listener>) {
        adListener = listener
    }

    /** Drops the banner and the list's reference when the list is cleared. */
    fun release() {
        adView = null
        adListener = null
    }

    interface Listener {
        fun onAdRemoved(adContentEntity: BannerAdItem)
    }
}
