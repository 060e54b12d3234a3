package com.dorrivo

import android.app.Activity
import android.app.Application
import android.media.MediaPlayer
import android.os.Looper
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract
import com.dorrivo.ads.partner.ZAdsPartnerViewListener
import com.dorrivo.ads.partner.incentivized.ZAdsFacebookRewardedVideo
import com.dorrivo.ads.partner.interstitial.ZAdsFacebookGraphicInterstitial
import com.dorrivo.ads.videoroll.ZAdsDorrivoRollNative
import com.dorrivo.ads.videoroll.ZAdsVideoRoll
import com.dorrivo.ads.videoroll.ZAdsVideoRollListener
import com.dorrivo.ads.videoroll.ZAdsVideoRollOne
import com.dorrivo.ads.videoroll.ZAdsVideoRollOneListener
import com.dorrivo.ads.videoroll.ZAdsVideoRollPosition
import com.dorrivo.model.AdsData2
import com.dorrivo.util.ErrorType
import com.ralravel.znews.AppHost
import com.ralravel.znews.idleUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * The ad SDK's calls that the app itself never makes, as a caller makes them (README, "Examples");
 * not a test: surefire runs it only when named (-Dtest=AdsSdkExample). On the stand-in ad server
 * (AppHost) it loads a video roll through ZAdsVideoRoll and one through ZAdsVideoRollOne, plays
 * each roll's media on the host's MediaPlayer and reports the playback to the roll as a player
 * does (the first is skipped once it may be, the second completes), and prints the tracking hits
 * the stand-in recorded; then it loads a partner interstitial and a rewarded video (the Facebook
 * stand-in has no fill) and prints the SDK's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsSdkExample {
    private fun until(what: String, done: () -> Boolean) {
        idleUntil(15, done)
        check(done()) { "timed out waiting for $what" }
    }

    @Test fun run() = AppHost().use { host ->
        val app = RuntimeEnvironment.getApplication()
        println("AdsSdkExample: ad server ${host.ads.baseUrl}")
        Dorrivo.initSdk(app, "")
        until("the SDK's config") { Dorrivo.getState() == Dorrivo.STATE_READY }

        val positions = linkedMapOf<ZAdsVideoRollPosition, List<Any>?>()
        var failed: Int? = null
        val roll = ZAdsVideoRoll(app, "example_video")
        roll.setAdsContentId("v1_example")
        roll.setAdsListener(object : ZAdsVideoRollListener() {
            override fun onAdsLoadFinished(position: ZAdsVideoRollPosition, rolls: ArrayList<Any>?) { positions[position] = rolls }
            override fun onAdsLoadFailed(errorCode: Int) { failed = errorCode }
        })
        roll.loadAds()
        until("ZAdsVideoRoll") { positions.size == 3 || failed != null }
        println("ZAdsVideoRoll(zone example_video): " + (failed?.let { "onAdsLoadFailed($it)" }
            ?: ZAdsVideoRollPosition.values().joinToString { "$it ${positions[it]?.size ?: 0} roll(s)" }))
        positions.values.filterNotNull().flatten().forEach { play(host, it as ZAdsDorrivoRollNative, skip = true) }

        var one: Any? = null
        val rollOne = ZAdsVideoRollOne(app, "video_roll")
        rollOne.setAdsContentId("v1_example_one")
        rollOne.setAdsListener(object : ZAdsVideoRollOneListener() {
            override fun onAdsLoadFinished(roll: Any?) { one = roll }
            override fun onAdsLoadFailed(errorCode: Int) { failed = errorCode }
        })
        rollOne.loadAds()
        until("ZAdsVideoRollOne") { one != null || failed != null }
        println("ZAdsVideoRollOne(zone video_roll): " + (one?.javaClass?.simpleName ?: "onAdsLoadFailed($failed)"))
        (one as? ZAdsDorrivoRollNative)?.let { play(host, it, skip = false) }

        // The SDK's partner path: a partner's slot (network and placement) goes to its adapter.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        partner("interstitial", ZAdsFacebookGraphicInterstitial(activity, slot("example_interstitial", "123_456")))
        partner("rewarded video", ZAdsFacebookRewardedVideo(activity, slot("example_rewarded", "123_789")))
    }

    /** Plays the roll's media as a player does and tells the roll what the user saw. */
    private fun play(host: AppHost, roll: ZAdsDorrivoRollNative, skip: Boolean) {
        val url = roll.adsMediaUrl
        val seconds = roll.adsMediaDuration
        println("  roll: media $url, ${seconds} s, " +
            if (roll.isAdsAllowSkip) "skippable after ${roll.adsSkipAfter} s" else "not skippable")
        val before = host.ads.requests.size
        // The host's part: Robolectric's MediaPlayer decodes nothing; it plays for the VAST's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(seconds * 1000, 200))
        val player = MediaPlayer()
        var end: String? = null
        player.setOnPreparedListener {
            roll.doAdsRequest(url)
            roll.doAdsDisplay(url)
            it.start()
            roll.doAdsStart(url)
        }
        player.setOnCompletionListener { roll.doAdsComplete(url); end = "completed" }
        player.setDataSource(url)
        player.prepareAsync()
        var reported = 0
        while (end == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (end != null) break
            while (reported < player.currentPosition / 1000) roll.doAdsProgressByTime(url, ++reported)
            if (skip && roll.isAdsAllowSkip && player.isPlaying && reported >= roll.adsSkipAfter) {
                player.stop()
                roll.doAdsClose(url)
                end = "skipped at $reported s"
            }
        }
        player.release()
        Thread.sleep(1000) // the pings run on their own threads
        println("  played: shown, started, $end; the stand-in recorded:")
        host.ads.requests.drop(before).filter { it.startsWith("/t/") || it.startsWith("/track") }.forEach { println("    $it") }
    }

    private fun slot(zone: String, placement: String) =
        AdsData2().apply { zoneId = zone; partner = "facebook"; format = "graphic"; placementId = placement }

    private fun partner(kind: String, ad: ZAdsPartnerInterstitialAbstract) {
        var result: String? = null
        ad.setAdsPartnerListener(object : ZAdsPartnerViewListener() {
            override fun onLoaded(adsData: AdsData2) { result = "onLoaded" }
            override fun onFailed(adsData: AdsData2, errorType: ErrorType) { result = "onFailed(${adsData.placementId}, $errorType)" }
        })
        ad.loadAdsPartner()
        until("the partner $kind") { result != null }
        println("partner $kind (${ad.javaClass.simpleName}): $result")
        ad.destroyAdsPartner()
    }
}
