/*
 * Serves a two-cue SRT from a local HttpServer and checks that, with the MediaPlayer engine,
 * VideoView's subtitle view shows the cue for the current position. After the player is taken off
 * the view, playback moves into the second cue, and the view must still hold the first cue's text.
 * The server is stopped in finally, whether or not the test passes.
 */
package com.quadeno.zalo.zmediaplayer.ui

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.MediaPlayerFactory
import unnamed.MediaTrack
import unnamed.PlayerType
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubtitlesTest {

    @Test
    fun nativePlayerShowsTheCueOfThePositionInTheVideoView() {
        val srt = "1\n00:00:00,000 --> 00:00:05,000\nXin chào\n\n2\n00:00:05,000 --> 00:00:09,000\nTạm biệt\n"
        // Port 0 lets the system pick a free port; the subtitle URL reads it back from
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/sub.srt") { exchange ->
            val body = srt.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        try {
            MediaPlayerFactory.useExoPlayer = false
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val url = "file:///sdcard/Movies/talk.mp4"
            // A 60 s clip with a 10 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(60_000, 10))
            val view = VideoView(activity)
            activity.setContentView(view)
            val player = MediaPlayerFactory.create(activity, PlayerType.DEFAULT)
            view.setPlayer(player)
            val track = MediaTrack("vi", Uri.parse("http://localhost:${server.address.port}/sub.srt"), "srt")
            player.setPlayWhenReady(true)
            player.setDataSource(activity, Uri.parse(url), arrayOf(track), null)

            // The subtitle file comes over real HTTP on another thread, so the loop both sleeps in
            // real time and moves the looper clock in 20 ms steps, for at most 10 s of wall time.
            val end = System.currentTimeMillis() + 10_000
            while (view.subtitleView.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
            // Playback is still near 0 s, inside the first cue's 0–5 s range.
            assertEquals("Xin chào", view.subtitleView.text.toString())
            // Taken off the view, the player plays on past the next cue without writing it there.
            view.setPlayer(null)
            // Six more seconds puts the position past 5 s, in the second cue's range.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            assertEquals("Xin chào", view.subtitleView.text.toString())
        } finally {
            server.stop(0)
        }
    }
}
