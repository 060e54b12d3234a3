/*
 * Checks the ad SDK end to end under Robolectric against a local AdServerStandIn server, to which
 * the SDK's config, ad and tracking URLs all point. Each test loads an ad, drives it as the app
 * would (binding a view, clicking, playing, closing) and asserts what requests reached the server.
 * Every test instance starts its own server at construction and stops it afterwards. The @Before
 * step waits for the SDK to report ready before any test body runs. Most checks wait on the
 * server's recorded requests rather than reading them at once.
 */
package com.dorrivo

import com.ralravel.znews.waitFor

import android.app.Application
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import org.robolectric.RuntimeEnvironment
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsBannerSize
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.partner.ZAdsPartnerRollListener
import com.dorrivo.ads.partner.banner.ZAdsDorrivoNativeBanner
import com.dorrivo.ads.partner.videorollview.ZAdsIMARollView
import com.dorrivo.ads.videoroll.ZAdsDorrivoRollNative
import com.dorrivo.ads.videoroll.ZAdsVideoRollOne
import com.dorrivo.ads.videoroll.ZAdsVideoRollOneListener
import com.dorrivo.model.AdsData
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.ads.ZAdsVideoSuite
import com.dorrivo.ads.ZAdsVideoSuiteListener
import com.dorrivo.util.AdConfig
import com.dorrivo.util.AdsManager2
import com.quadeno.zalo.zmediaplayer.ads.AdViewsImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.adserver.AdServerStandIn
import unnamed.AdCallbacks
import unnamed.VastEvent
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * LazyApplication ON holds off creating the Application until getApplication is first called. That
 * is what lets the init block below run first.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdsSdkTest {
    /**
     * This is a property initializer, so it runs before the init block that reads baseUrl and must
     * stay declared above it. JUnit builds a new instance per test, so each test gets its own
     * server.
     */
    private val server = AdServerStandIn.start(0)

    // Set before the app is made, so that the app's own start reads the stand-in's config.
    init {
        // Ad requests, config and tracking each get their own path on the one server, so the tests
        // can match recorded requests by path.
        AdConfig.apiUrl = server.baseUrl + "/ads"
        AdConfig.configUrl = server.baseUrl + "/config"
        AdConfig.trackingUrl = server.baseUrl + "/track"
    }

    /**
     * Runs after each test whether it passed or failed, so no server outlives its test.
     */
    @After fun stopServer() = server.stop()

    /**
     * Declared after the init block, so reading it creates the Application only once the URLs are
     * set.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs after construction, so the config the SDK waits for here comes from the test's server.
     */
    @Before fun initSdk() {
        Dorrivo.initSdk(app, "")
        waitFor("sdk config") { Dorrivo.getState() == Dorrivo.STATE_READY }
    }

    /**
     * Records which load callback fired. error keeps the code of a failed load and stays null
     * otherwise.
     */
    private class Result : ZAdsListener() {
        var loaded = false
        var error: Int? = null
        override fun onAdsLoadFinished() { loaded = true }
        override fun onAdsLoadFailed(errorCode: Int) { error = errorCode }
    }

    /**
     * Expects three things: the native ad's fields come from the server, registering the card
     * sends one impression carrying the device id and content id, and a click opens the landing
     * page and sends both the ad's click ping and the SDK's click event.
     */
    @Test fun nativeAdShowsCountsItsImpressionAndOpensItsPage() {
        val ad = ZAdsNative(app, "home_native")
        val result = Result()
        ad.setAdsListener(result)
        ad.setAdsContentId("v1_app_other_home")
        ad.loadAds()
        waitFor("native ad") { result.loaded }
        assertEquals("Ad headline", ad.title)
        assertEquals("{\"sponsor\":\"Stand-in\"}", ad.metaData)

        val card = View(app)
        ad.registerAdsInteraction(card)
        // The device id is URL-encoded here so the exact impression URL can be compared.
        val did = URLEncoder.encode(Dorrivo.getDeviceId(app), "UTF-8")
        waitFor("impression") { server.getRequests("/t/imp?ad=native-1").isNotEmpty() }
        // Compares the whole list, so a second impression or a missing did or cid parameter fails
        // the test.
        assertEquals(listOf("/t/imp?ad=native-1&did=$did&cid=v1_app_other_home"), server.getRequests("/t/imp?ad=native-1"))

        card.performClick()
        // Robolectric records started activities instead of launching them. The click is expected
        // to start one viewing the landing URL.
        val opened: Intent = shadowOf(app).nextStartedActivity
        assertEquals(server.baseUrl + "/landing/native-1", opened.dataString)
        waitFor("click tracking") { server.getRequests("/t/click?ad=native-1").isNotEmpty() && server.getRequests("/track?event=click").isNotEmpty() }
    }

    @Test fun failedRequestsLeaveTheSlotEmpty() {
        // For the zones empty and error, the test expects failure codes -4 and -2 respectively,
        // and neither ad may end up marked loaded.
        for ((zone, code) in listOf("empty" to -4, "error" to -2)) {
            val ad = ZAdsNative(app, zone)
            val result = Result()
            ad.setAdsListener(result)
            ad.loadAds()
            waitFor("failure of $zone") { result.error != null }
            assertEquals(code, result.error)
            assertFalse(ad.isAdsLoaded)
        }
    }

    @Test fun trackingMacrosAreFilledIn() {
        val did = URLEncoder.encode(Dorrivo.getDeviceId(app), "UTF-8")
        // Expects each macro to be replaced: the android id by the encoded device id, the AAID
        // left empty, the content id URL-encoded ("v1 a" becomes v1+a) and the cache buster by
        // digits.
        val url = AdsManager2.buildTrackingUrl("http://h/t?a=__Z_ANDROIDID__&b=__Z_AAID__&c=__Z_CONTENTID__&r=[CACHEBUSTING]", "v1 a")
        // \Q and \E quote the device id so its characters match literally. The url itself serves
        // as the failure message.
        assertTrue(url, url.matches(Regex("http://h/t\\?a=\\Q$did\\E&b=&c=v1\\+a&r=\\d+")))
    }

    /**
     * Expects the suite's mid-roll, reached through a wrapper VAST, to play in a VideoView. It
     * should send impression and start pings for both the wrapper and the inline ad, quartile
     * pings as playback passes them, and a complete ping at the end.
     */
    @Test fun midRollPlaysTheWrappedVastAndItsPingsReachTheServer() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val events = mutableListOf<Pair<ZAdsVideoSuite.ZAdsSuitePosition, Int>>()
        val suite = ZAdsVideoSuite(activity, "video_zone")
        suite.setAdsListener(object : ZAdsVideoSuiteListener() {
            override fun onAdsRollEvent(position: ZAdsVideoSuite.ZAdsSuitePosition, eventCode: Int) {
                events += position to eventCode
            }
        })
        suite.setAdsContentId("v1_video_1")
        suite.loadAds()
        waitFor("suite") { suite.isAdsLoaded }
        // Dismisses the pre-roll before waiting on the mid-roll. By the time the mid-roll is
        // ready, the inline VAST is expected to have been fetched.
        suite.dismissAdsPreRoll()
        waitFor("mid-roll loaded") { suite.isAdsMidRollReady }
        assertTrue(server.getRequests("/vast/inline.xml").isNotEmpty())

        suite.showAdsMidRoll(root)
        // showAdsMidRoll is expected to place a VideoView somewhere under root, and findVideo
        // searches the tree for it.
        val video = findVideo(root)!!
        assertEquals(server.baseUrl + "/media/roll.mp4", shadowOf(video).videoURIString)
        // The test fires the prepared listener the SDK set on the VideoView itself, as if the
        // media had become ready.
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        waitFor("impressions and start") {
            server.getRequests("/t/wrapper-imp").size == 1 && server.getRequests("/t/imp?ad=roll-1").size == 1 &&
                server.getRequests("/t/start").size == 1 && server.getRequests("/t/wrapper-start").size == 1
        }
        // After seeking to 11 s, the first quartile and midpoint pings are expected, but not the
        // third quartile.
        video.seekTo(11_000)
        // Runs the main-looper tasks due within the next 300 ms, so the SDK can notice the new
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor("quartiles") { server.getRequests("/t/firstQuartile").size == 1 && server.getRequests("/t/midpoint").size == 1 }
        assertTrue(server.getRequests("/t/thirdQuartile").isEmpty())
        // Completion is reported with a null player. The third quartile and complete pings are
        // then expected once each.
        shadowOf(video).onCompletionListener.onCompletion(null)
        waitFor("complete") { server.getRequests("/t/thirdQuartile").size == 1 && server.getRequests("/t/complete").size == 1 }
        // The listener must have seen a MID_ROLL event with code 2; if not, the assertion message
        // prints all events.
        assertTrue(events.toString(), events.contains(ZAdsVideoSuite.ZAdsSuitePosition.MID_ROLL to 2))
    }

    /**
     * Expects a full-page banner sized 1080 by 1920 to load without adding a view, to add a
     * ZAdsDorrivoNativeBanner only when show() is called, and to send one impression.
     */
    @Test fun welcomeBannerIsShownAndCounted() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val banner = ZAdsBanner(activity, null)
        activity.setContentView(banner)
        banner.setAdsSize(ZAdsBannerSize.FULL_PAGE)
        banner.initAdsSize(1080, 1920)
        banner.setAdsZoneId("welcome_ad")
        val result = Result()
        banner.setAdsListener(result)
        banner.loadAds()
        waitFor("banner") { result.loaded }
        assertEquals(0, banner.childCount)
        banner.show()
        assertTrue(banner.getChildAt(0) is ZAdsDorrivoNativeBanner)
        waitFor("banner impression") { server.getRequests("/t/imp?ad=welcome-1").size == 1 }
    }

    /**
     * The partner_banner zone is expected to fail with -4, after which show() adds no child.
     */
    @Test fun partnerBannerWithoutFillLeavesTheSlotEmpty() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val banner = ZAdsBanner(activity, null)
        activity.setContentView(banner)
        banner.setAdsZoneId("partner_banner")
        val result = Result()
        banner.setAdsListener(result)
        banner.loadAds()
        waitFor("partner failure") { result.error != null }
        assertEquals(-4, result.error)
        banner.show()
        assertEquals(0, banner.childCount)
    }

    /**
     * Builds an IMA roll straight from AdsData pointing at the server's inline VAST. The IMA load
     * is expected to fail, yet events fed to onAdEvent afterwards should still send the VAST's
     * impression, creativeView and quartile pings.
     */
    @Test fun imaRollEventsSendTheirVastTracking() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val data = AdsData().apply { partner = "ima"; vastUrl = server.baseUrl + "/vast/inline.xml" }
        val roll = ZAdsIMARollView(activity, data, "v1_ima", -1, -1, -1)
        var failed = false
        roll.setAdsPartnerListener(object : ZAdsPartnerRollListener() { override fun onFailed() { failed = true } })
        roll.loadAdsPartner()
        waitFor("vast loaded, no ima fill") { failed }
        roll.onAdEvent(AdEvent(AdEvent.AdEventType.STARTED))
        roll.onAdEvent(AdEvent(AdEvent.AdEventType.FIRST_QUARTILE))
        roll.onAdEvent(AdEvent(AdEvent.AdEventType.THIRD_QUARTILE))
        waitFor("ima tracking") {
            server.getRequests("/t/imp?ad=roll-1").isNotEmpty() && server.getRequests("/t/creativeView").isNotEmpty() &&
                server.getRequests("/t/firstQuartile").isNotEmpty() && server.getRequests("/t/thirdQuartile").isNotEmpty()
        }
    }

    /**
     * Expects ZAdsVideoRollOne to hand back a ZAdsDorrivoRollNative with the server's media URL.
     * Reporting display and 5 s of progress should then send creativeView, the wrapper's
     * impression and progress5.
     */
    @Test fun videoRollOneParsesItsRollAndTracksDisplayAndProgress() {
        var roll: Any? = null
        val rollOne = ZAdsVideoRollOne(app, "video_roll")
        rollOne.setAdsListener(object : ZAdsVideoRollOneListener() { override fun onAdsLoadFinished(r: Any?) { roll = r } })
        rollOne.loadAds()
        waitFor("roll") { roll != null }
        assertTrue(rollOne.isAdsLoaded)
        // The cast fails the test if the roll is of any other type.
        val native = roll as ZAdsDorrivoRollNative
        val media = server.baseUrl + "/media/roll.mp4"
        assertEquals(media, native.adsMediaUrl)
        native.doAdsDisplay(media)
        native.doAdsProgressByTime(media, 5)
        waitFor("display and progress pings") {
            server.getRequests("/t/creativeView").isNotEmpty() && server.getRequests("/t/wrapper-imp").isNotEmpty() &&
                server.getRequests("/t/progress5").isNotEmpty()
        }
    }

    /**
     * Expects two closeAd calls to run the close callback once and send the close ping once.
     */
    @Test fun playerOverlayPingsItsEventsAndCloses() {
        val overlay = AdViewsImpl(app, null)
        assertFalse(overlay.isShowing)
        overlay.eventUrls = hashMapOf(VastEvent.close to listOf(server.baseUrl + "/t/overlay-close"))
        var closed = 0
        overlay.handler = Handler(Looper.getMainLooper())
        overlay.adListener = AdCallbacks(null, Runnable { closed++ })
        overlay.closeAd()
        overlay.closeAd()
        // Runs any work posted to the main looper, so a close callback posted there has run before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)
        waitFor("overlay close ping") { server.getRequests("/t/overlay-close").size == 1 }
    }

    /**
     * Expects cancelProgressTimer to stop the countdown's ticks even after garbage collections run
     * while the timer is active.
     */
    @Test fun playerOverlayCountdownStopsWhenCancelledAfterAGarbageCollection() {
        val overlay = AdViewsImpl(app, null)
        val ticks = AtomicInteger()
        // post and sendMessage calls on this handler pass through sendMessageAtTime, so ticks
        // counts each scheduled countdown step.
        overlay.handler = object : Handler(Looper.getMainLooper()) {
            override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
                ticks.incrementAndGet()
                return super.sendMessageAtTime(msg, uptimeMillis)
            }
        }
        // Robolectric's MediaPlayer needs media info registered for a source before prepare().
        // Here that is a 30 s clip with no preparation delay, so the player can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl + "/ad.mp4"), ShadowMediaPlayer.MediaInfo(30_000, 0))
        overlay.mediaPlayer = MediaPlayer().apply { setDataSource(server.baseUrl + "/ad.mp4"); prepare(); start() }
        overlay.startProgressTimer()
        waitFor("the countdown's first tick") { ticks.get() > 0 }
        repeat(3) { System.gc() }
        overlay.cancelProgressTimer()
        val cancelledAt = ticks.get()
        // Waits just over 3 s so that any further ticks would be counted.
        Thread.sleep(3_100)
        // At most a tick that was already running when it was cancelled.
        assertTrue(ticks.get() - cancelledAt <= 1)
    }

    /**
     * Searches depth first and returns the first VideoView under view, or null if there is none.
     */
    private fun findVideo(view: View): VideoView? {
        if (view is VideoView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findVideo(view.getChildAt(i))?.let { return it }
        return null
    }
}
