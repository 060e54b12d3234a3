/*
 * Loads banner and native ads from the ad server held by AppHost and checks how they land in list
 * rows. bannerSlot starts a BannerAdLoader for a zone, waits for the item to get an ad view, then
 * binds the item to an AdsViewHolder inflated from the ads row layout. The banner tests then wait
 * for the creative, or for the failed request, and call updateAdsVisibility before checking the
 * container. The native test binds a loaded ad to NativeAdViewHolder and follows its tap to the
 * started activity. start waits for the app's ad setup before each test, and the servers close
 * after.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The banner slots (BannerAdLoader, AdsViewHolder) and the article native ad card against the ad-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ListAdSlotsTest {
    private val host = AppHost()
    private val server = host.ads
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built at construction, so every test gets a fresh activity to own its ad views.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After fun stopServers() = host.close()

    @Before fun start() = waitForTheAppsAdSetup()

    /**
     * getAdView turns non-null before the creative is loaded, which the first test waits for
     * separately; the holder is bound only once there is a view to place.
     */
    private fun bannerSlot(zone: String): AdsViewHolder {
        val item = BannerAdItem(zone)
        BannerAdLoader(activity).loadBanner(zone = zone, trackingParams = AdTargetingEntity(), item = item)
        waitFor("the banner") { item.getAdView() != null }
        // Inflated against a throwaway FrameLayout with attachToRoot false, so layout params come
        // from a parent without adding the row to it.
        val holder = AdsViewHolder(LayoutInflater.from(activity).inflate(R.layout.content_item_ads_content, FrameLayout(activity), false))
        holder.bindItemData(item)
        return holder
    }

    @Test fun bannerSlotFillsFromTheAdServer() {
        val holder = bannerSlot("article_banner_1")
        waitFor("the banner creative") { holder.itemData.isAdLoaded() }
        // Called after the load has settled so the container reflects its result.
        holder.updateAdsVisibility()
        val banner = holder.itemData.getAdView()!!
        assertEquals(View.VISIBLE, holder.adsContainer.visibility)
        // The banner must sit in the slot's container and hold exactly one creative view.
        assertEquals(holder.adsContainer, banner.parent)
        assertEquals(1, banner.childCount)
        assertTrue(server.getRequests("/ads").any { it.contains("zone=article_banner_1") })
    }

    @Test fun failedBannerRequestLeavesTheSlotEmpty() {
        // The zone "error" is the failing case here.
        val holder = bannerSlot("error")
        waitFor("the request") { server.getRequests("/ads").any { it.contains("zone=error") } }
        // No signal marks the failure, so the looper is idled 20 times, about 400 ms, to let a
        // late response land before asserting.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        holder.updateAdsVisibility()
        assertFalse(holder.itemData.isAdLoaded())
        // A failed slot keeps its space (INVISIBLE, not GONE) but holds no view.
        assertEquals(View.INVISIBLE, holder.adsContainer.visibility)
        assertEquals(0, holder.adsContainer.childCount)
    }

    @Test fun nativeAdCardShowsAndItsTapOpensTheAdsPage() {
        val ad = ZAdsNative(app, "article_native_1")
        var loaded = false
        ad.setAdsListener(object : ZAdsListener() { override fun onAdsLoadFinished() { loaded = true } })
        ad.loadAds()
        waitFor("native ad") { loaded }
        val view = LayoutInflater.from(activity).inflate(R.layout.znp_nad_content_native_ad_item, FrameLayout(activity), false)
        val holder = NativeAdViewHolder(view, Glide.with(activity))
        holder.bindAd(AdItem().apply { nativeAd = ad; coverUrl = ad.lanscapeCover })
        assertEquals("Ad headline", view.findViewById<TextView>(R.id.znp_nad_nai_tv_ads_description).text.toString())

        view.performClick()
        // The tap must start an activity whose data is the ad's landing page on the ad server.
        val opened: Intent = shadowOf(app).nextStartedActivity
        assertEquals(server.baseUrl + "/landing/native-1", opened.dataString)
    }
}
