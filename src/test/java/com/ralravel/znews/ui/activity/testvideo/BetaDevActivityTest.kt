/*
 * Drives the developer panel in dark mode through to the test video screen, against AppHost's stub
 * servers. The panel is built first, and one of its labels is checked against the drawn window.
 * Its test-player button is then tapped, and the intent that tap starts is used to build
 * BetaDevActivity, so that screen gets exactly what the panel sent. The test waits for the player
 * to report the stream's duration and starts playback. It checks that the stream request reached
 * the news server, then lays out the player controls to check that their texts fit and stay apart.
 */
package com.ralravel.znews.ui.activity.testvideo

import com.ralravel.znews.idleUntil

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import com.quadeno.zalo.zmediaplayer.ui.SimplePlaybackControlView
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.drawWindow
import com.ralravel.znews.readsOn
import com.ralravel.znews.ui.activity.dev.DevPanelActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.AppPreferences
import unnamed.MediaPlayerFactory

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class BetaDevActivityTest {
    private val host = AppHost()

    @After
    fun stop() = host.close()

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @Test
    fun theDeveloperPanelOpensTheTestPlayerWhichPlaysItsVideo() {
        // This is set before anything creates a player, so the player screen builds with this
        // choice.
        MediaPlayerFactory.useExoPlayer = true
        // Lazy loading is on, so this call is what creates the application, after the player
        // choice and before the preference write and the panel that depend on it.
        RuntimeEnvironment.getApplication()
        AppPreferences.putBoolean("IS_DARK_MODE", true)
        val panel = Robolectric.buildActivity(DevPanelActivity::class.java).setup().get()
        // In dark mode its labels read on the window.
        assertTrue(readsOn(drawWindow(panel.window.decorView), panel.findViewById(R.id.znp_dp_tv_flavor)))
        panel.findViewById<View>(R.id.znp_dp_btn_test_player).performClick()
        // This is the intent recorded by the button's click. Passing it to buildActivity gives the
        // player screen the same component and extras the panel set.
        val started = shadowOf(panel).nextStartedActivity
        val activity = Robolectric.buildActivity(BetaDevActivity::class.java, started).setup().get()

        val video = activity.findViewById<VideoView>(R.id.znp_vsa_vv_video_view)
        // The player can still be null before the view has one, hence the safe call. The 10_000 ms
        // duration is what the stub's sample stream reports once loaded.
        idleUntil { video.player?.duration == 10_000L }
        activity.findViewById<View>(R.id.znp_vsa_v_play_view).performClick()
        idleUntil { video.player.run { playbackState == 3 && isPlaying } }
        assertTrue(video.player.isPlaying)
        assertTrue(host.news.requests.any { it.contains("/media/sample.m3u8") })
        assertEquals(3, video.player.playbackState)
        // Its controls at phone size: the seek bar over most of the width, each word whole, clear of
        // the others and of the edges (each text's box, 6 px wider on each side, stays apart).
        val controls = video.playbackControlView as SimplePlaybackControlView
        controls.show2()
        // Drawing gives every control a real size and position, which the width and box checks
        // below read.
        drawWindow(activity.window.decorView)
        assertTrue(controls.seekBar.width > controls.width / 2)
        val words = listOf(controls.currentTimeView, controls.totalTimeView, controls.volumeButton, controls.fullScreenButton).map { it as TextView }
        assertTrue(words.all { it.text.isNotEmpty() })
        // Each box spans the measured text width with 6 px of margin on each side, and the text
        // area between top and bottom padding vertically. For example, a left padding of 12 and a
        // text width of 40 give a box from 6 to 58, which is then shifted into the controls'
        // coordinates.
        val boxes = words.map { w ->
            Rect(w.totalPaddingLeft - 6, w.totalPaddingTop, w.totalPaddingLeft + w.paint.measureText(w.text.toString()).toInt() + 6, w.height - w.totalPaddingBottom)
                .also { controls.offsetDescendantRectToMyCoords(w, it) }
        }
        // Every box must lie inside the controls' bounds and must not intersect another box. The
        // identity check stops a box from being compared with itself.
        assertTrue(boxes.all { a -> Rect(0, 0, controls.width, controls.height).contains(a) && boxes.none { it !== a && Rect.intersects(it, a) } })
    }
}
