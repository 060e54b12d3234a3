package unnamed

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class PlaybackTrackerTest {

    @Test
    fun endedSessionPostsGzippedStatsToTheTracker() {
        val posts = LinkedBlockingQueue<Pair<String, String>>()
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/track") { exchange ->
            val body = GZIPInputStream(exchange.requestBody).readBytes().toString(Charsets.UTF_8)
            posts.add(exchange.requestURI.toString() to body)
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        val setting = StatsTracker.TRACK_URL
        try {
            StatsTracker.TRACK_URL = "http://localhost:${server.address.port}/track?userAgent=Android&fromUrl="
            val tracker = PlaybackTracker.getInstance()
            // One tracker per process: drop one an earlier test's application made.
            tracker.flush()
            tracker.tracker = null
            tracker.init(RuntimeEnvironment.getApplication())
            tracker.sendObject(12294, "http://media.local/clip.mp4")
            tracker.sendObject(12304, null)
            tracker.sendInt(4096, 2)
            tracker.sendObject(8193, 125_900L)
            val controller = PlayerController(null)
            controller.startSession()
            controller.endSession()

            val (url, json) = posts.poll(10, TimeUnit.SECONDS)!!
            assertTrue(url, url.contains("fromUrl=http%3A%2F%2Fmedia.local%2Fclip.mp4"))
            assertTrue(url, url.contains("playTimeInSecond=125"))
            assertEquals(2, JSONObject(json).getJSONObject("counters").getInt("play"))
        } finally {
            PlaybackTracker.getInstance().flush()
            StatsTracker.TRACK_URL = setting
            server.stop(0)
        }
    }
}
