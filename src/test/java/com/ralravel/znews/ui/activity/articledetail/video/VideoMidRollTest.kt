/*
 * Checks that a video article plays a mid-roll ad, fetched through a VAST wrapper from the AppHost
 * ad server, and that the roll's tracking pings reach that server. The test opens VideoActivity
 * and reads its private player field by reflection. It then waits for the inline VAST request,
 * seeks the main player past the mid-roll point, and finds the platform VideoView the roll plays
 * in under the player view. Each step runs through waitFor, so the test moves on only after the
 * app has made the request the next step depends on. The host is closed after each test.
 */
package com.ralravel.znews.ui.activity.articledetail.video

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import com.quadeno.zalo.zmediaplayer.ui.VideoView as PlayerView
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.MediaPlayerFactory
import unnamed.VideoPlayer2
import java.time.Duration

/** A video article's mid-roll from the ad server stand-in's video suite (VAST through a wrapper). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class VideoMidRollTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = host.close()

    /**
     * Polls value until it returns non-null and returns that value. Each round idles the main
     * looper for 100 ms of shadow time and sleeps 20 ms of real time so background threads can
     * answer. With the default 15 s, end is now + 15000 ms; after that, check throws
     * IllegalStateException naming what was awaited.
     */
    private fun <T> waitFor(what: String, seconds: Long = 15, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * True once the ad server has recorded at least one request for this path; it checks neither
     * how many requests there were nor their order.
     */
    private fun pinged(path: String) = host.ads.getRequests(path).isNotEmpty()

    /**
     * Depth-first search that returns the first VideoView in the tree, checking children in index
     * order; null when the tree holds none.
     */
    private fun findVideo(view: View): VideoView? = when (view) {
        is VideoView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findVideo(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aVideoArticlePlaysItsMidRollAndTheRollsPingsReachTheAdServer() {
        // Set before the activity is built, so the player the activity creates is made with this
        // factory setting.
        MediaPlayerFactory.useExoPlayer = true
        // 1011 is a 120-s video: a mid-roll needs at least 60 s and comes 5 s after the 15th.
        val intent = Intent(app, VideoActivity::class.java).putExtra("ARTICLE_ID", "1011")
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        // The field stays null until the activity has created its player; casting to a nullable
        // type lets that null reach waitFor, which keeps polling.
        val player = waitFor("playback") {
            VideoActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(activity) as VideoPlayer2?
        }
        // takeIf turns false into null, which is how a Boolean condition keeps waitFor polling.
        waitFor("the wrapped VAST") { pinged("/vast/inline.xml").takeIf { it } }
        // 16 000 ms puts playback just past the 15th second that the mid-roll timing counts from.
        player.seekTo(16_000)
        val roll = waitFor("the mid-roll") { findVideo(activity.findViewById<PlayerView>(R.id.znp_vda_v_video_view)) }
        // The roll's URI must be the media file named in the inline VAST on the ad server.
        assertEquals(host.ads.baseUrl + "/media/roll.mp4", shadowOf(roll).videoURIString)
        // The wrapper is requested before the inline VAST it points to, so it must already be
        // recorded by now.
        assertTrue(pinged("/vast/wrapper.xml"))

        // Robolectric's VideoView never prepares media by itself, so the prepared callback is
        // fired by hand with a fresh MediaPlayer to start the roll's playback tracking.
        shadowOf(roll).onPreparedListener.onPrepared(MediaPlayer())
        waitFor("impressions") { (pinged("/t/wrapper-imp") && pinged("/t/imp?ad=roll-1") && pinged("/t/start")).takeIf { it } }
        // Seeking the roll to 11 s must cross both its first quartile and its midpoint, since both
        // pings are awaited next.
        roll.seekTo(11_000)
        waitFor("quartiles") { (pinged("/t/firstQuartile") && pinged("/t/midpoint")).takeIf { it } }
        // While the roll plays, the article's own player must be paused.
        assertTrue(!player.isPlaying)
    }
}
