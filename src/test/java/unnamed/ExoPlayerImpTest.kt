/*
 * Drives players made by MediaPlayerFactory under Robolectric with the ExoPlayer path switched on,
 * and checks their states, duration, position and errors through listener callbacks. Local files
 * get their duration from ShadowMediaMetadataRetriever. The remote tests start a JDK HttpServer on
 * a free port and poll the main looper until the player reports state 3 or an error arrives. The
 * main looper is paused, so nothing the player posts runs until a test idles it, and idleFor also
 * moves the clock that the playback position follows. Each test creates and releases its own
 * players.
 */
package unnamed

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExoPlayerImpTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * media() registers this same path with the metadata shadow, and the first test plays it as a
     * file URI, so the two must stay in step.
     */
    private val path = "/sdcard/Movies/clip.mp4"

    @Before
    fun media() {
        MediaPlayerFactory.useExoPlayer = true
        // Reports a duration of 60000 ms for this path only; the missing file in the error test
        // has no entry.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
    }

    @Test
    fun preparesFromTheMediaPlaysSeeksAndEnds() {
        val player = MediaPlayerFactory.create(context, PlayerType.DEFAULT)
        val states = mutableListOf<Int>()
        var ready = 0
        player.addListener(object : BaseEntity() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                states.add(playbackState)
            }

            override fun onReady() {
                ready++
            }
        })
        // Play-when-ready, the source and a seek to 20 s are all set before prepare, so playback
        // starts at 20000 once ready.
        player.setPlayWhenReady(true)
        player.setDataSource(context, Uri.parse("file://$path"), null)
        player.seekTo(20_000)
        player.prepare()
        // Nothing runs until the looper idles: preparing, the ready callback and the start of
        // playback all happen here.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, ready)
        assertEquals(60_000L, player.duration)
        assertEquals(VideoPlayer2.PlayerState.NORMAL, player.playerState)
        assertTrue(player.isPlaying)
        assertEquals(20_000L, player.currentPosition)

        // Ten seconds of looper time move the position from 20000 to 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(30_000L, player.currentPosition)
        // Two toggles pause and then resume, so playback goes on from 30 s.
        player.togglePlayPause()
        assertFalse(player.isPlaying)
        player.togglePlayPause()

        // With 30 s of the 60 s clip left, 31 s of idling reaches the end, state 4. distinct()
        // ignores repeated reports, so only the first-seen order 1, 2, 3, 4 is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(4, player.playbackState)
        assertEquals(listOf(1, 2, 3, 4), states.distinct())
        player.release()
    }

    @Test
    fun unreadableMediaReportsASourceError() {
        val player = MediaPlayerFactory.create(context, PlayerType.DEFAULT)
        val errors = mutableListOf<Int>()
        player.addListener(object : BaseEntity() {
            override fun onPlayerError(error: Exception, type: Int) {
                errors.add(type)
            }
        })
        // No metadata is registered for this path, so preparing fails with a single error of type
        // 0, and the player falls back to state 1.
        player.setDataSource(context, Uri.parse("file:///sdcard/Movies/missing.mp4"), null)
        player.prepare()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), errors)
        assertEquals(1, player.playbackState)
    }

    /**
     * Builds the smallest MP4 the test needs: a 16-byte ftyp box (brand isom, minor version 512),
     * then a 116-byte moov box that holds only a 108-byte mvhd box. In mvhd, after size and type
     * come version/flags, creation time and modification time, all zero, then a timescale of 1000
     * and the duration, so 45000 units mean 45 s. The rest of the 108 bytes stays zero, and the
     * whole file is 16 + 8 + 108 = 132 bytes.
     */
    private fun mp4(durationMs: Int): ByteArray {
        val mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(durationMs)
        return ByteBuffer.allocate(16 + 8 + 108).putInt(16).put("ftypisom".toByteArray()).putInt(512)
            .putInt(116).put("moov".toByteArray()).put(mvhd.array()).array()
    }

    @Test
    fun remoteMediaTakesItsDurationFromTheFileAndAnOpenPlaylistIsLive() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // The playlist has no EXT-X-ENDLIST tag, so under HLS rules it is still open and can grow,
        // and the player treats it as live.
        val files = mapOf(
            "/v/clip.mp4" to mp4(45_000),
            "/v/live.m3u8" to "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\ns1.ts\n#EXTINF:4.0,\ns2.ts\n".toByteArray(),
        )
        // Serves each mapped path with status 200 and the body's exact length.
        server.createContext("/v/") { exchange ->
            val body = files.getValue(exchange.requestURI.path)
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        try {
            val base = "http://localhost:${server.address.port}/v"
            val clip = MediaPlayerFactory.create(context, PlayerType.DEFAULT)
            clip.setDataSource(context, Uri.parse("$base/clip.mp4"), null)
            clip.prepare()
            val live = MediaPlayerFactory.create(context, PlayerType.DEFAULT)
            live.setDataSource(context, Uri.parse("$base/live.m3u8"), null)
            live.prepare()
            // Real sockets answer on other threads, so the loop alternates idling the main looper
            // with short sleeps until both players reach state 3 or 10 s pass.
            val end = System.currentTimeMillis() + 10_000
            while ((clip.playbackState != 3 || live.playbackState != 3) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // 45000 ms is the mvhd duration read with its timescale of 1000. The player states
            // then tell the finished file apart from the open playlist.
            assertEquals(45_000L, clip.duration)
            assertEquals(VideoPlayer2.PlayerState.NORMAL, clip.playerState)
            assertEquals(VideoPlayer2.PlayerState.LIVE, live.playerState)
            clip.release()
            live.release()
        } finally {
            server.stop(0)
        }
    }

    /**
     * Runs one player against a server that answers every request with the given status and no
     * body (length -1). Returns the number of requests that arrived and the error types reported.
     */
    private fun failuresOf(code: Int): Pair<Int, List<Int>> {
        val requests = java.util.concurrent.atomic.AtomicInteger()
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/v/") { exchange ->
            requests.incrementAndGet()
            exchange.sendResponseHeaders(code, -1)
            exchange.close()
        }
        server.start()
        try {
            val player = MediaPlayerFactory.create(context, PlayerType.DEFAULT)
            // The listener writes this list and the polling loop reads it, so it is synchronized.
            val errors = java.util.Collections.synchronizedList(mutableListOf<Int>())
            player.addListener(object : BaseEntity() {
                override fun onPlayerError(error: Exception, type: Int) {
                    errors.add(type)
                }
            })
            player.setDataSource(context, Uri.parse("http://localhost:${server.address.port}/v/$code.mp4"), null)
            player.prepare()
            val end = System.currentTimeMillis() + 10_000
            while (errors.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            player.release()
            return requests.get() to errors
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun serverErrorsAreRetriedTwiceAndClientErrorsNot() {
        // For 503 the server sees three requests, the first plus two retries, before one error of
        // type 0. A 404 is not retried, so only one request arrives.
        assertEquals(3 to listOf(0), failuresOf(503))
        assertEquals(1 to listOf(0), failuresOf(404))
    }
}
