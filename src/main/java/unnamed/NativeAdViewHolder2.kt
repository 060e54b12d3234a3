/*
 * Holds one native ad row. bindAd fills the cover, title and caption from an AdItem, sets the
 * sponsor label, links the ad's interaction to the row's root view and reports the result through
 * AdClickListener. setContentVisible shows or collapses the whole row.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrivo.ads.ZAdsNative
import com.ralravel.znews.R
import com.ralravel.znews.widgets.image.ImageView3x2

class NativeAdViewHolder2(
    itemView: View,
    val listener: AdClickListener?,
    val imageLoader: RequestManager
) : RecyclerView.ViewHolder(itemView) {
    private val mRootView: View = itemView;
    private var adInfo: AdInfo? = null
    private val adView: View = mRootView.findViewById(R.id.znp_hai_v_ad_view)
    private val adInfoView: View = mRootView.findViewById(R.id.znp_hai_v_ad_info_view)
    private val coverView: View = mRootView.findViewById(R.id.znp_hai_v_ad_cover_view)
    private val sponsorView: View = mRootView.findViewById(R.id.znp_had_v_sponsor)
    private val coverImage: ImageView3x2 = mRootView.findViewById(R.id.znp_hai_iv_cover)
    private val titleView: TextView = mRootView.findViewById(R.id.znp_hai_tv_title)
    private val zoneView: TextView = mRootView.findViewById(R.id.znp_hai_tv_ad_Zone)
    private val captionView: TextView = mRootView.findViewById(R.id.znp_had_vai_tv_ads_caption)
    fun bindAd(slot: String, adItem: AdItem) {
        // Read before the try so that the catch reports the same position to onAdRemoved.
        val adapterPosition = adapterPosition
        try {
            zoneView.visibility = View.GONE

            adInfo = adItem.adInfo
            if (adInfo != null) {
                // The sponsor view is hidden for sponsored ads and shown for unsponsored ones, or
                // when the item has no AdInfo.
                if (adInfo!!.isSponsored) {
                    sponsorView.visibility = View.GONE
                } else {
                    sponsorView.visibility = View.VISIBLE
                }
            } else {
                sponsorView.visibility = View.VISIBLE
            }
            ImageLoader.getInstance().loadImageByUrl(imageLoader, adItem.coverUrl, coverImage)
            titleView.text = adItem.nativeAd?.title
            captionView.text = adItem.nativeAd?.info
            with(adItem) {
                // The ad is unregistered before its root view is registered, so a second bind of
                // the same ad runs the same pair of calls rather than register alone.
                nativeAd?.unregisterAdsInteraction()
                nativeAd?.registerAdsInteraction(mRootView)
            }
            listener?.onAdPositionChanged(adapterPosition)
        } catch (e: Exception) {
            Logger.log(e)
            // Any failure while binding is logged and reported as the removal of the ad at this
            // position.
            listener?.onAdRemoved(adapterPosition)
        }
    }

    fun setContentVisible(visible: Boolean) {
        if (visible) {
            mRootView.visibility = View.VISIBLE
            adView.visibility = View.VISIBLE
            adInfoView.visibility = View.VISIBLE
            coverView.visibility = View.VISIBLE
        } else {
            // Hiding uses GONE, so the row takes no space instead of leaving a blank gap.
            mRootView.visibility = View.GONE
            adView.visibility = View.GONE
            adInfoView.visibility = View.GONE
            coverView.visibility = View.GONE
        }
    }

}
