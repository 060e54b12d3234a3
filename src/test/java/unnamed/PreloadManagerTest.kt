/*
 * Runs PreloadManager against a JDK HttpServer on a free port that serves a 50 000 byte clip and a
 * two-segment HLS playlist, logging every path requested. Each test gets a fresh cache folder
 * through MediaPlayerFactory.configureCache. preloadAndWait then starts one preload and pumps the
 * main looper until the PreloadListener reports complete, failure or cancel. The assertions read
 * the recorded paths and the cached sizes to check how much was fetched and from where.
 */
package unnamed

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class PreloadManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The list is synchronized because the server handler adds to it from its own thread while the
     * test reads it.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private lateinit var base: String

    @Before
    fun serve() {
        // The bytes are not uniform. The same body serves the clip and the first segment, while
        // seg1.ts is not in the map, so a request for it would get a 404.
        val media = ByteArray(50_000) { (it % 251).toByte() }
        val files = mapOf(
            "/clip.mp4" to media,
            "/live/index.m3u8" to "#EXTM3U\n#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n".toByteArray(),
            "/live/seg0.ts" to media,
        )
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path)
            val body = files[exchange.requestURI.path]
            // Any path not in the map, such as /gone.mp4, gets a 404 with no body (length -1).
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        server.start()
        // Port 0 let the system pick a free port, and the real one is read back here to build the
        // URLs.
        base = "http://localhost:${server.address.port}"
        // nanoTime gives every test a new folder, so bytes cached by one test cannot satisfy
        // another.
        val folder = File(context.cacheDir, "media-${System.nanoTime()}")
        MediaPlayerFactory.configureCache(CacheConfig2.Builder().setDirectory(folder.path).build(), context)
    }

    @After
    fun stop() {
        server.stop(0)
    }

    private fun preloadAndWait(manager: PreloadManager, url: String): List<String> {
        val events = Collections.synchronizedList(mutableListOf<String>())
        manager.listener = object : PreloadManager.PreloadListener {
            override fun onComplete() { events.add("complete") }
            override fun onFailure(url: String, status: Int) { events.add("failure") }
            override fun onCancel() { events.add("cancel") }
        }
        manager.preload(url)
        // The deadline is ten seconds of wall time. Idling lets work posted to the main looper
        // run, and the sleep gives the download thread time to progress.
        val end = System.currentTimeMillis() + 10_000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The list is empty if nothing was reported in time, which makes the equality assertions
        // fail.
        return events
    }

    @Test
    fun preloadsTheStartOfAFileOnceIntoTheCache() {
        val manager = PreloadManager(context, 2)
        val url = "$base/clip.mp4"
        assertEquals(listOf("complete"), preloadAndWait(manager, url))
        // Only the first preloadSize bytes end up cached, not the whole file.
        assertEquals(manager.preloadSize, manager.getCachedSize(url))

        // The second preload of the same URL completes again, yet the log shows a single fetch, so
        // the cached start is reused.
        assertEquals(listOf("complete"), preloadAndWait(manager, url))
        assertEquals(listOf("/clip.mp4"), requests)
    }

    @Test
    fun aPreloadedRecordIsKeptForTheNextStart() {
        val url = "$base/clip.mp4"
        assertEquals(listOf("complete"), preloadAndWait(PreloadManager(context, 2), url))
        // A new manager on the same context lists the URL, so the record outlives the manager that
        // made it.
        assertEquals(setOf(url), PreloadManager(context, 2).cachedItems.keys)
    }

    @Test
    fun hlsPlaylistPreloadsItsFirstSegment() {
        val manager = PreloadManager(context, 2)
        assertEquals(listOf("complete"), preloadAndWait(manager, "$base/live/index.m3u8"))
        // Only the playlist and its first segment are fetched; seg1.ts is never requested.
        assertEquals(listOf("/live/index.m3u8", "/live/seg0.ts"), requests)
        assertEquals(manager.preloadSize, manager.getCachedSize("$base/live/seg0.ts"))
    }

    @Test
    fun missingFileReportsAFailure() {
        val manager = PreloadManager(context, 2)
        val events = preloadAndWait(manager, "$base/gone.mp4")
        // If no failure arrived, the assertion message shows the events that were received.
        assertTrue(events.toString(), events.contains("failure"))
    }
}
