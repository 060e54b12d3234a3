/*
 * Tests ad placement and ad views against AppHost's ad server. Every test first waits until the
 * app's start has readied the ad SDK and stored the remote ad settings, because the zones and
 * timings asserted come from those settings. The tests cover ad slots inserted into an article
 * list, and the welcome ad read from settings. They also cover a native ad loaded, bound to a list
 * item and tapped through to its landing page, and a banner whose request fails leaving its slot
 * at zero height.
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
import com.dorrivo.Dorrivo
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsBannerSize
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.ads.ZAdsLayout
import com.ralravel.znews.constants.Global
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Runs the main looper until [condition] holds, for 10 s at most. */
internal fun waitFor(what: String, condition: () -> Boolean) {
    // Unlike the 10 s wait in the playback control test, this one fails with a message naming what
    // it waited for.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // The deadline is checked before each pass, so a condition that is already true returns at
        // once.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The app's start on AppHost's servers stores the remote ad settings and readies the ad SDK. */
internal fun waitForTheAppsAdSetup() = waitFor("the app's ad settings") {
    // Both must hold: the SDK ready state and a non-empty live-ads setting. Null and empty both
    // count as not yet stored.
    Dorrivo.getState() == Dorrivo.STATE_READY && !AppPreferences.getString2(Global.RemoteAdsParams.ANDROID_ADS_LIVE).isNullOrEmpty()
}

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdSlotsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own host, closed by
     * stopServers.
     */
    private val host = AppHost()
    private val server = host.ads
    private val app = RuntimeEnvironment.getApplication()

    @After fun stopServers() = host.close()

    @Before fun start() = waitForTheAppsAdSetup()

    /**
     * Ids run a0 to a(n-1), which tells the articles apart in the list.
     */
    private fun articles(n: Int) = List(n) { i -> Article().apply { id = "a$i" } }

    @Test fun anAdSlotEveryFourItemsWithTheSettingsZones() {
        // With 8 articles, ads go at index 1, after the first article, and then at every fourth
        // position, 5 and 9. That makes 8 articles plus 3 ads, or 11 items.
        val list = AdsInserter.filterAds(articles(8))
        val slots = list.withIndex().filter { it.value.adZoneId != null }
        assertEquals(listOf(1, 5, 9), slots.map { it.index })
        assertEquals(listOf("list_native_1", "list_native_2", "list_native_2"), slots.map { it.value.adZoneId })
        assertEquals(11, list.size)

        AppPreferences.putBoolean("ADS", false)
        // With ads switched off, the list comes back with its 8 articles and no slots.
        assertEquals(8, AdsInserter.filterAds(articles(8)).size)
    }

    @Test fun welcomeAdComesFromTheSettingsAndTheDevZoneSwitchesItsKey() {
        val live = AdConfigParser.parseWelcomeAd()!!
        // The zone and the skip, auto-skip and timeout times all come from the stored settings,
        // not from code.
        assertEquals(listOf("welcome_ad", "3", "5", "4"), listOf(live.zoneId(), "${live.skipTime()}", "${live.autoSkipTime()}", "${live.timeoutTime()}"))
        AppPreferences.putBoolean("ADS_DEV_ZONE", true)
        // With the dev zone switch on, the parser reads a different setting, and its timeout is 2.
        assertEquals(2, AdConfigParser.parseWelcomeAd()!!.timeoutTime())
    }

    @Test fun nativeAdCardBindsInAListSlotAndItsTapOpensTheAdsPage() {
        // Index 1 is the first slot, so its zone is list_native_1.
        val zone = AdsInserter.filterAds(articles(4))[1].adZoneId
        val ad = ZAdsNative(app, zone)
        var loaded = false
        ad.setAdsListener(object : ZAdsListener() { override fun onAdsLoadFinished() { loaded = true } })
        ad.loadAds()
        waitFor("native ad") { loaded }
        val item = AdItem().apply { nativeAd = ad; coverUrl = ad.lanscapeCover }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(R.layout.znp_vertical_ad_item, FrameLayout(activity), false)
        val bound = mutableListOf<String>()
        val holder = NativeAdViewHolder2(view, object : AdClickListener {
            override fun onAdPositionChanged(position: Int) { bound += "bound" }
            override fun onAdRemoved(position: Int) { bound += "removed" }
        }, Glide.with(activity))
        holder.bindAd(zone!!, item)
        // Binding reports the position once and does not remove the ad.
        assertEquals(listOf("bound"), bound)
        assertEquals("Ad headline", view.findViewById<TextView>(R.id.znp_hai_tv_title).text.toString())

        view.performClick()
        val opened: Intent = shadowOf(app).nextStartedActivity
        // The ad server's native response points its landing page at this path under the server's
        // base URL.
        assertEquals(server.baseUrl + "/landing/native-1", opened.dataString)
    }

    @Test fun failedAdRequestLeavesTheSlotEmpty() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val slot = ZAdsLayout(activity, null)
        val banner = ZAdsBanner(activity, null)
        banner.setAdsSize(ZAdsBannerSize.MEDIUM_RECTANGLE)
        // The ad server answers this zone with a failure.
        banner.setAdsZoneId("error")
        slot.addView(banner)
        activity.setContentView(slot)
        var error: Int? = null
        banner.setAdsListener(object : ZAdsListener() { override fun onAdsLoadFailed(errorCode: Int) { error = errorCode } })
        banner.loadAds()
        waitFor("failure") { error != null }
        // show is called after the failure to check it adds nothing.
        banner.show()
        assertEquals(0, banner.childCount)
        assertTrue(!banner.isAdsLoaded)
        slot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // With the banner empty, the slot measures to no height at a 1080 px width.
        assertEquals(0, slot.measuredHeight)
    }
}
