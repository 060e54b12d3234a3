/*
 * Plays an HLS source from a local NewsServer through MediaPlayerFactory for six seconds of looper
 * time, then checks the one tracking request PlaybackTracker sends: the source URL, seconds
 * played, the duration and the play and pause counters. StatsTracker.TRACK_URL is global, so it is
 * saved and then restored in finally, and the server is stopped there even when an assertion
 * fails.
 */
package unnamed

import android.net.Uri
import android.os.Looper
import com.ralravel.znews.waitFor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.newsserver.NewsServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlaybackTrackerTest {

    @Test
    fun aPlayedVideoPostsItsPlayTimeDurationAndCountersToTheTracker() {
        val server = NewsServer(0).start()
        val setting = StatsTracker.TRACK_URL
        try {
            StatsTracker.TRACK_URL = server.baseUrl + "api/tracking?userAgent=Android&fromUrl="
            // One tracker per process: drop one an earlier test's player made.
            PlaybackTracker.getInstance().flush()
            PlaybackTracker.getInstance().tracker = null
            // This flag is shared, and other tests set it to false, so it is set explicitly here.
            MediaPlayerFactory.useExoPlayer = true
            val app = RuntimeEnvironment.getApplication()
            val player = MediaPlayerFactory.create(app, PlayerType.DEFAULT)
            val source = server.baseUrl + "media/v1009.m3u8"
            player.setDataSource(app, Uri.parse(source), null)
            player.prepare()
            player.play()
            waitFor("the video to play") { player.playbackState == 3 }
            // Six seconds of virtual main-looper time are what the tracker reports as
            // playTimeInSecond "6".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            player.pause()
            player.release()

            // The hit arrives asynchronously after pause and release, so the test polls; single()
            // then fails if more than one request was sent.
            waitFor("the statistics") { server.trackingHits.isNotEmpty() }
            val stats = server.trackingHits.single()
            // Each tracking value is read back as a string, so the numbers are compared as text.
            assertEquals(listOf(source, "6", "10000"), listOf("fromUrl", "playTimeInSecond", "duration").map { stats[it] })
            // counters arrives as JSON text inside one parameter, with one play and one pause from
            // the calls above.
            val counters = JSONObject(stats["counters"]!!)
            assertEquals(listOf(1, 1), listOf(counters.getInt("play"), counters.getInt("pause")))
        } finally {
            StatsTracker.TRACK_URL = setting
            server.stop()
        }
    }
}
