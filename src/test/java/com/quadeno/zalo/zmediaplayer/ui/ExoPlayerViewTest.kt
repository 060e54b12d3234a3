/*
 * Checks that a VideoView playing through the ExoPlayer engine keeps its shutter view visible
 * after prepare and hides it once the main looper has run and the player reports playing. The
 * engine flag on MediaPlayerFactory is shared state, so it is set before create, and later tests
 * that want MediaPlayer must set it back.
 */
package com.quadeno.zalo.zmediaplayer.ui

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import com.quadeno.zalo.zmediaplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import unnamed.MediaPlayerFactory
import unnamed.PlayerType

@RunWith(RobolectricTestRunner::class)
class ExoPlayerViewTest {

    @Test
    fun engineViewKeepsTheShutterUpUntilTheFirstFrame() {
        MediaPlayerFactory.useExoPlayer = true
        val path = "/sdcard/Movies/engine.mp4"
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VideoView(activity)
        activity.setContentView(view)
        val player = MediaPlayerFactory.create(activity, PlayerType.DEFAULT)
        view.setPlayer(player)
        view.applySurfaceType(1, false)
        // The shutter lives inside the engine's own view that VideoView holds, not in the
        // activity's top level.
        val shutter = view.exoPlayerView.findViewById<View>(R.id.exo_shutter)

        player.setPlayWhenReady(true)
        player.setDataSource(activity, Uri.parse("file://$path"), null)
        player.prepare()
        // Right after prepare, before any queued main-looper work has run, the shutter is still
        // up.
        assertEquals(View.VISIBLE, shutter.visibility)

        // Running the queued work starts playback, and the shutter is then expected to be
        // INVISIBLE rather than GONE.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.isPlaying)
        assertEquals(View.INVISIBLE, shutter.visibility)
        player.release()
    }
}
