/*
 * Checks VideoPlayer2, built by MediaPlayerFactory on the platform MediaPlayer path and backed by
 * ShadowMediaPlayer. The shadow is told the clip lasts 90 000 ms and takes 10 ms to prepare. Each
 * test registers that info, creates a player and records every playbackState its listener
 * receives, and time moves only when the main looper is idled. The tests cover preparing with
 * play-when-ready, a seek before prepare, and a seek after the end.
 */
package unnamed

import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val url = "file:///sdcard/Movies/clip.mp4"

    private fun player(): Pair<VideoPlayer2, MutableList<Int>> {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(90_000, 10))
        val player = MediaPlayerFactory.create(context, PlayerType.DEFAULT)
        val states = mutableListOf<Int>()
        player.addListener(object : BaseEntity() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                states.add(playbackState)
            }
        })
        return player to states
    }

    @org.junit.Before
    fun useMediaPlayer() {
        // This runs before each test because the flag is shared and PlaybackTrackerTest sets it to
        // true.
        MediaPlayerFactory.useExoPlayer = false
    }

    @Test
    fun playsWhenPreparedPausesAndSeeks() {
        val (player, states) = player()
        player.setPlayWhenReady(true)
        player.setDataSource(context, Uri.parse(url), null)
        // setDataSource already starts preparing, and state 1 is reported until preparation
        // completes.
        assertTrue(player.isPreparing)
        assertFalse(player.isPlaying)
        assertEquals(1, player.playbackState)

        // 50 ms covers the 10 ms preparation delay, and with play-when-ready set the player then
        // plays and reports state 3 to the listener.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        assertTrue(player.isPlaying)
        assertEquals(3, player.playbackState)
        assertEquals(90_000L, player.duration)
        assertEquals(3, states.last())

        player.seekTo(30_000)
        shadowOf(Looper.getMainLooper()).idle()
        // The seek completes on the main looper, so the new position is read after idling.
        assertEquals(30_000L, player.currentPosition)

        player.togglePlayPause()
        assertFalse(player.isPlaying)
        player.mute()
        assertTrue(player.isMuted)
    }

    @Test
    fun seekBeforePreparedIsAppliedOnPrepare() {
        val (player, _) = player()
        player.setDataSource(context, Uri.parse(url), null)
        player.seekTo(12_000)
        // Before prepare the seek is held and the position stays 0. After prepare it is applied
        // without starting playback, since play-when-ready was not set.
        assertEquals(0L, player.currentPosition)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        assertFalse(player.isPlaying)
        assertEquals(12_000L, player.currentPosition)
    }

    @Test
    fun endedPlaybackRestartsOnSeek() {
        val (player, states) = player()
        player.setPlayWhenReady(true)
        player.setDataSource(context, Uri.parse(url), null)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        // 91 s of virtual time passes the 90 s length, so playback ends with state 4.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91))
        assertEquals(4, player.playbackState)
        assertEquals(4, states.last())

        // Seeking after the end restarts playback at once.
        player.seekTo(0)
        assertTrue(player.isPlaying)
    }
}
