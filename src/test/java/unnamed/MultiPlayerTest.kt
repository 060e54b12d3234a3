/*
 * Checks MultiPlayer with the non-Exo player. Each attached VideoView must get its own entry and
 * player, and attaching the same view twice adds no entry. The first attachment becomes
 * currentPlayer, and a player created after mute() starts muted.
 */
package unnamed

import android.app.Activity
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiPlayerTest {

    @Test
    fun eachViewGetsItsOwnPlayerAndLaterPlayersFollowTheVolume() {
        // Set before initialize, so no player made afterwards is an ExoPlayer.
        MediaPlayerFactory.useExoPlayer = false
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val multi = MultiPlayer()
        multi.config = CacheRegistry.DEFAULT
        multi.initialize(activity, null)
        val first = VideoView(activity)
        val second = VideoView(activity)

        multi.attachView(activity, first)
        assertSame(multi.currentPlayer, multi.entries[0].player)
        multi.mute()
        multi.attachView(activity, second)
        // The second attach of the same view must not add a third entry.
        multi.attachView(activity, second)

        assertEquals(2, multi.entries.size)
        assertNotSame(multi.entries[0].player, multi.entries[1].player)
        assertEquals(multi.entries[1].index, multi.indexOfView(second))
        assertTrue(multi.entries.all { it.player.isMuted })
    }
}
