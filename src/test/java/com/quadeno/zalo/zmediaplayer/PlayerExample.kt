package com.quadeno.zalo.zmediaplayer

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quadeno.zalo.zmediaplayer.ads.AdViewsImpl
import com.quadeno.zalo.zmediaplayer.ui.SettingPlaybackControlView
import com.quadeno.zalo.zmediaplayer.ui.SimpleVideoView
import com.ralravel.znews.AppHost
import com.ralravel.znews.idleUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.AdCallbacks
import unnamed.AdContent
import unnamed.MediaPlayerFactory
import unnamed.PlayerType
import unnamed.TrackingEvent
import unnamed.VastEvent
import unnamed.VastLoader
import unnamed.VastModel
import java.io.File
import java.time.Duration

/**
 * The player library's views that the app itself never uses, as a caller uses them (README,
 * "Examples"); not a test: surefire runs it only when named (-Dtest=PlayerExample). A host activity
 * holds a SimpleVideoView with a SettingPlaybackControlView (its HeaderInfoView names the video)
 * playing an HLS video of the stand-in news server; then the old player's ad overlay, an AdViewsImpl
 * set with BaseVideoView.setAdsView, plays the ad of a VAST of the stand-in ad server with its
 * countdown and skip text, until it completes. Prints what came back and draws the screen at each
 * step into app/target/player-example-*.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", application = Application::class)
class PlayerExample {
    private lateinit var activity: Activity

    private fun until(what: String, done: () -> Boolean) {
        idleUntil(15, done)
        check(done()) { "timed out waiting for $what" }
    }

    @Test fun run() = AppHost().use { host ->
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val video = SimpleVideoView(activity, null)
        video.setBackgroundColor(Color.BLACK)
        activity.setContentView(video, ViewGroup.LayoutParams(-1, activity.resources.displayMetrics.widthPixels * 9 / 16))
        val player = MediaPlayerFactory.create(activity, PlayerType.DEFAULT)
        video.setPlayer(player)
        val controls = SettingPlaybackControlView(activity, null)
        video.setPlaybackControlView(controls)
        controls.setHeaderInfoName("Bàn thắng đẹp vòng loại")
        val media = host.news.baseUrl + "media/v1011.m3u8"
        player.setPlayWhenReady(true)
        player.setDataSource(activity, Uri.parse(media), null)
        player.prepare()
        until("playback") { player.isPlaying && player.duration > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        controls.show2()
        println("PlayerExample: SimpleVideoView plays $media: playing=${player.isPlaying}, " +
            "${player.currentPosition / 1000} s of ${player.duration / 1000} s")
        draw("player")

        // The caller's part of the ad overlay: the ad of a VAST, its tracking and a handler.
        var vast: VastModel? = null
        VastLoader.getInstance().load(host.ads.baseUrl + "/vast/wrapper.xml", object : VastLoader.Callback {
            override fun onCompleted(model: VastModel) { vast = model }
            override fun onError(code: Int) = error("VAST error $code")
        })
        until("the VAST") { vast != null }
        val ad = vast!!
        val adUrl = ad.getMediaFile(activity).url
        val overlay = AdViewsImpl(activity, null)
        overlay.adContent = AdContent(adUrl, ad.duration, null, ad.impressions + ad.eventTrackings[VastEvent.creativeView].orEmpty())
        overlay.eventUrls = ad.eventTrackings
        overlay.trackingEvents = ArrayList(ad.progressTrackings.map { TrackingEvent("00:00:%02d".format(it.key), it.value) })
        overlay.handler = Handler(Looper.getMainLooper())
        var closed = false
        overlay.adListener = AdCallbacks(object : AdCallbacks.Listener {
            override fun onAdClosed() { closed = true }
            override fun onVideoStopped() {}
        }, Runnable { video.removeAdsView() })
        player.pause()
        controls.hide()
        video.setAdsView(overlay)
        video.setTimeSkipVideoAds(5)
        // The host's part: Robolectric's MediaPlayer decodes nothing; it plays for the VAST's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adUrl), ShadowMediaPlayer.MediaInfo(overlay.parseTime(ad.duration) * 1000, 200))
        overlay.createPlayer()
        overlay.mediaPlayer.setDataSource(adUrl)
        overlay.mediaPlayer.prepareAsync()
        val before = host.ads.requests.size
        for ((second, name) in listOf(2 to "ad-countdown", 6 to "ad-skip")) {
            until("the ad at $second s") { overlay.mediaPlayer.currentPosition >= second * 1000 }
            Thread.sleep(1200) // the overlay's timers tick in real time
            shadowOf(Looper.getMainLooper()).idle()
            println("AdViewsImpl at $second s: showing=${overlay.isShowing}, texts ${texts(overlay)}")
            draw(name)
        }
        until("the ad's end") { closed }
        player.play()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1000) // the pings run on their own threads
        println("AdViewsImpl completed: overlay removed=${overlay.parent == null}, video playing again=${player.isPlaying}; the stand-in recorded:")
        host.ads.requests.drop(before).filter { it.startsWith("/t/") }.forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun draw(name: String) {
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/player-example-$name.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screen: $png (texts ${texts(root)})")
    }
}
