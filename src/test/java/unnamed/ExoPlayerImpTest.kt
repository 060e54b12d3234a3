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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExoPlayerImpTest {
    private val context = RuntimeEnvironment.getApplication()
    private val path = "/sdcard/Movies/clip.mp4"

    @Before
    fun media() {
        MediaPlayerFactory.useExoPlayer = true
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
        player.setPlayWhenReady(true)
        player.setDataSource(context, Uri.parse("file://$path"), null)
        player.seekTo(20_000)
        player.prepare()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, ready)
        assertEquals(60_000L, player.duration)
        assertEquals(VideoPlayer2.PlayerState.NORMAL, player.playerState)
        assertTrue(player.isPlaying)
        assertEquals(20_000L, player.currentPosition)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(30_000L, player.currentPosition)
        player.togglePlayPause()
        assertFalse(player.isPlaying)
        player.togglePlayPause()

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
        player.setDataSource(context, Uri.parse("file:///sdcard/Movies/missing.mp4"), null)
        player.prepare()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), errors)
        assertEquals(1, player.playbackState)
    }
}
