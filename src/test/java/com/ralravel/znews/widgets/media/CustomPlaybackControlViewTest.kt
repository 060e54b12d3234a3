/*
 * Checks that the playback controls' play button recovers a player whose first load failed. A
 * local HTTP server answers its first request with 404 and every later one with a minimal MP4
 * header. The player's first prepare fails on the 404. Tapping play must make the player load
 * again, reach the ready state and play with the duration the header carries. Muting through the
 * volume button is checked last, and the server is stopped in finally whatever happens.
 */
package com.ralravel.znews.widgets.media

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import com.ralravel.znews.R
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MediaPlayerFactory
import unnamed.PlayerType
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class CustomPlaybackControlViewTest {

    @Test
    fun playButtonPreparesAFailedVideoAgainAndPlaysIt() {
        // A 108-byte mvhd box, zero-filled beyond what is written. After the size, type, version
        // and the two times comes a timescale of 1000 and a duration of 20,000, which gives the
        // 20_000 ms asserted later.
        val mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(20_000)
        // A moov box of 116 bytes: its own 8-byte header followed by the mvhd box.
        val mp4 = ByteBuffer.allocate(116).putInt(116).put("moov".toByteArray()).put(mvhd.array()).array()
        val requests = AtomicInteger()
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/v/") { exchange ->
            if (requests.incrementAndGet() == 1) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.sendResponseHeaders(200, mp4.size.toLong())
                exchange.responseBody.write(mp4)
            }
            exchange.close()
        }
        server.start()
        // The finally block stops the server even when an assertion or the player throws.
        try {
            MediaPlayerFactory.useExoPlayer = true
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val controls = CustomPlaybackControlView(activity)
            activity.setContentView(controls)
            val player = MediaPlayerFactory.create(activity, PlayerType.DEFAULT)
            controls.setPlayer(player)
            player.setDataSource(activity, Uri.parse("http://localhost:${server.address.port}/v/news.mp4"), null)
            player.prepare()
            // This waits for the failure caused by the first response.
            waitUntil { player.playbackError != null }
            assertEquals(1, player.playbackState)

            controls.show2()
            // The click must start a second request, and the server answers that one with the MP4.
            controls.findViewById<View>(R.id.play).performClick()
            waitUntil { player.playbackState == 3 }
            assertTrue(player.isPlaying)
            assertEquals(20_000L, player.duration)

            controls.findViewById<View>(R.id.player_volume).performClick()
            assertTrue(player.isMuted)
            player.release()
        } finally {
            server.stop(0)
        }
    }

    /**
     * Returns quietly after 10 s even if the condition never holds, leaving the following
     * assertion to report the failure. Each pass drains the main looper and sleeps 20 ms so player
     * threads can make progress.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
