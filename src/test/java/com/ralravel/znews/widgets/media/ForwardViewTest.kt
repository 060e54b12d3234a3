/*
 * Checks ForwardView's double-tap seek on a platform MediaPlayer faked by Robolectric. playerAt
 * registers a 120 s media file and opens it through the factory's non-Exo player. It lets the main
 * looper pass the preparation delay, then seeks to the start position. Each test shows the forward
 * or back overlay and advances the looper one second, so the view's delayed seek and hide run. It
 * then reads the player's position.
 */
package com.ralravel.znews.widgets.media

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.ralravel.znews.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.MediaPlayerFactory
import unnamed.PlayerType
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ForwardViewTest {
    /**
     * The view is inflated under the app theme, so attributes the theme supplies resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val url = "file:///sdcard/Movies/seek.mp4"

    private fun playerAt(position: Long) = run {
        MediaPlayerFactory.useExoPlayer = false
        // The shadow media player only handles sources registered here. This one is 120 s long
        // with a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(120_000, 10))
        val player = MediaPlayerFactory.create(context, PlayerType.DEFAULT)
        player.setDataSource(context, Uri.parse(url), null)
        // Advancing 50 ms runs past that 10 ms delay, so the seek below reaches a prepared player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        player.seekTo(position)
        shadowOf(Looper.getMainLooper()).idle()
        player
    }

    @Test
    fun doubleTapSeeksFiveSecondsEitherWayAndHides() {
        val player = playerAt(30_000)
        val view = ForwardView(context, null).apply { setPlayer(player) }
        view.showTapSeek(true, 10f, 10f)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.frFastForwardView).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // 30_000 plus a 5 s forward seek gives 35_000.
        assertEquals(35_000L, player.currentPosition)
        assertEquals(View.GONE, view.visibility)

        view.showTapSeek(false, 10f, 10f)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.frBackForwardView).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A backward tap from 35_000 gives 30_000, so each tap moves 5 s.
        assertEquals(30_000L, player.currentPosition)
    }

    @Test
    fun rewindTappedNearTheStartSeeksToTheStart() {
        val player = playerAt(3_000)
        val view = ForwardView(context, null).apply { setPlayer(player) }
        view.showTapSeek(false, 10f, 10f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // 3_000 minus 5_000 would be negative, so the seek is clamped to 0.
        assertEquals(0L, player.currentPosition)
    }
}
