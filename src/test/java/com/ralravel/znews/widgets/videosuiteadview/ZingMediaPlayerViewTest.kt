/*
 * Plays the stub news server's stream in ZingMediaPlayerView. The server starts before each test
 * with the Exo player selected, and stops after each test. The idle helper runs for real
 * wall-clock time, so the player's background threads can load, while also advancing Robolectric's
 * main-looper clock. The tests cover play and pause from the play view, a config with no zone id
 * producing no player, and resume and release with no config at all.
 */
package com.ralravel.znews.widgets.videosuiteadview

import android.app.Activity
import android.os.Looper
import android.view.View
import com.quadeno.zalo.zmediaplayer.ui.VideoView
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
import org.robolectric.Shadows.shadowOf
import stubs.newsserver.NewsServer
import unnamed.MediaPlayerFactory
import unnamed.VideoConfig
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZingMediaPlayerViewTest {
    /**
     * Port 0 lets the system pick a free port. baseUrl is used to build every URL below.
     */
    private val server = NewsServer(0)

    @Before
    fun start() {
        MediaPlayerFactory.useExoPlayer = true
        server.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Each pass advances the main looper by 50 ms of fake time and sleeps 20 ms of real time. As a
     * result, the fake clock moves about 2.5 times faster than real time while loading continues
     * off the main thread.
     */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun playsTheServersVideoFromThePlayButtonAndPauses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ZingMediaPlayerView(activity, null)
        activity.setContentView(view)
        view.setVideoConfig(VideoConfig.Builder().setVideoUrl(server.baseUrl + "media/clip.m3u8")
            .setZoneId("video_roll").setAspectRatio(16, 9).setPosterUrl(server.baseUrl + "img/poster.jpg").build())
        // 500 ms of real time gives the stream time to load before its duration is read.
        idle(500)

        val player = view.findViewById<VideoView>(R.id.znp_vsa_vv_video_view).player
        // 10_000 ms is the length of the server's clip.m3u8.
        assertEquals(10_000L, player.duration)
        val play = view.findViewById<View>(R.id.znp_vsa_v_play_view)
        assertEquals(View.VISIBLE, play.visibility)
        assertFalse(player.isPlaying)

        play.performClick()
        idle(200)
        assertTrue(player.isPlaying)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.znp_vsa_vv_video_view).visibility)

        // pause is checked right after the call, without idling, so it must take effect at once.
        view.pause()
        assertFalse(player.isPlaying)
        view.release()
    }

    @Test
    fun aConfigWithoutAZoneIdPlaysNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ZingMediaPlayerView(activity, null)
        view.setVideoConfig(VideoConfig.Builder().setVideoUrl(server.baseUrl + "media/clip.m3u8").build())
        idle(200)
        // The config has a video URL but no zone id, and the video view ends up with no player.
        assertEquals(null, view.findViewById<VideoView>(R.id.znp_vsa_vv_video_view).player)
    }

    @Test
    fun resumeBeforeAConfigDoesNotCrash() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ZingMediaPlayerView(activity, null)
        // Passes when no exception is thrown.
        view.resume()
        view.release()
    }
}
