/*
 * Exercises VideoView with a SimplePlaybackControlView over the platform MediaPlayer as
 * Robolectric shadows it: the play button, a seek-bar drag, the hide delay and tap toggling, a
 * show during the fade-out, the full-screen button and the ended state. Each test builds a fresh
 * activity through videoView, which sets a player already loading a 200 s clip and only then
 * attaches the controls. The @Before clears the factory's shared engine flag, so MediaPlayer is
 * used whatever an earlier test left there.
 */
package com.quadeno.zalo.zmediaplayer.ui

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.quadeno.zalo.zmediaplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.BaseEntity
import unnamed.MediaPlayerFactory
import unnamed.PlayerType
import unnamed.VideoPlayer2
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerViewsTest {
    private val url = "file:///sdcard/Movies/clip.mp4"

    private fun playing(activity: Activity): VideoPlayer2 {
        // The clip is 200,000 ms long with a 10 ms preparation delay, so preparation finishes only
        // when the main looper's clock moves; idling 50 ms moves it past that delay before the
        // player is returned.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(200_000, 10))
        val player = MediaPlayerFactory.create(activity, PlayerType.DEFAULT)
        player.setPlayWhenReady(true)
        player.setDataSource(activity, Uri.parse(url), null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return player
    }

    private fun videoView(): Triple<Activity, VideoView, SimplePlaybackControlView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VideoView(activity)
        val controls = SimplePlaybackControlView(activity)
        activity.setContentView(view)
        // The player is set before the controls, so the controls attach to a view that already has
        // it.
        view.setPlayer(playing(activity))
        view.setPlaybackControlView(controls)
        return Triple(activity, view, controls)
    }

    @org.junit.Before
    fun useMediaPlayer() {
        MediaPlayerFactory.useExoPlayer = false
    }

    @Test
    fun playButtonPausesAndResumesAndShowsItsGlyph() {
        val (activity, view, controls) = videoView()
        val play = controls.findViewById<TextView>(R.id.play)
        controls.show2()
        // While playing, the button shows the pause glyph; each click flips both the player's
        // state and the glyph.
        assertEquals(activity.getString(R.string.material_button_pause), play.text)

        play.performClick()
        assertFalse(view.player.isPlaying)
        assertEquals(activity.getString(R.string.material_button_play), play.text)

        play.performClick()
        assertTrue(view.player.isPlaying)
    }

    @Test
    fun seekBarDragSeeksToItsShareOfTheDuration() {
        val (_, view, controls) = videoView()
        // Pausing first keeps the position from moving on after the seek, so it can be compared
        // exactly.
        view.player.pause()
        controls.show2()
        // With the 200 s clip, a progress of 250 must land at 50,000 ms, which means a seek-bar
        // maximum of 1000 (250 / 1000 × 200,000); the remaining 150 s shows as -02:30.
        controls.seekBar.progress = 250
        // The seek goes through the listener's start and stop calls, as a drag would; setting the
        // progress alone is not what moves the player.
        controls.controlListener.onStartTrackingTouch(controls.seekBar)
        controls.controlListener.onStopTrackingTouch(controls.seekBar)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(50_000L, view.player.currentPosition)
        assertEquals("-02:30", controls.totalTimeView.text.toString())
    }

    @Test
    fun controlsHideAfterTheDelayAndATapTogglesThem() {
        val (_, view, controls) = videoView()
        // Attaching leaves the controls GONE; after a tap they are expected to hide again within
        // 5.1 s, and two taps in a row show and then hide them.
        assertEquals(View.GONE, controls.visibility)
        tap(view)
        assertEquals(View.VISIBLE, controls.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_100))
        assertEquals(View.GONE, controls.visibility)

        tap(view)
        tap(view)
        assertEquals(View.GONE, controls.visibility)
    }

    @Test
    fun showingDuringTheFadeOutKeepsTheControls() {
        val (_, _, controls) = videoView()
        // With animation on, a show2 right after hide must cancel the fade, so the controls are
        // still VISIBLE a second later.
        controls.setEnableAnimation(true)
        controls.show2()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        controls.hide()
        controls.show2()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertEquals(View.VISIBLE, controls.visibility)
    }

    @Test
    fun fullScreenButtonTellsThePlayerListeners() {
        val (_, view, controls) = videoView()
        val changes = mutableListOf<Boolean>()
        // BaseEntity serves as a player listener here; its onFullScreenChange records each status,
        // so two clicks should give true, then false.
        view.player.addListener(object : BaseEntity() {
            override fun onFullScreenChange(status: Boolean) {
                changes.add(status)
            }
        })
        controls.show2()
        controls.findViewById<View>(R.id.full_screen).performClick()
        controls.findViewById<View>(R.id.full_screen).performClick()
        assertEquals(listOf(true, false), changes)
    }

    @Test
    fun endedPlaybackKeepsControlsUpAndPlayRestarts() {
        val (_, view, controls) = videoView()
        // 201 s of looper time runs the 200 s clip past its end; the test expects playbackState 4
        // there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201))
        assertEquals(4, view.player.playbackState)
        controls.show2()
        // Ten seconds is longer than the 5.1 s that hides the controls during playback, yet at the
        // end they are expected to stay up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.VISIBLE, controls.visibility)

        controls.findViewById<View>(R.id.play).performClick()
        assertTrue(view.player.isPlaying)
    }

    /**
     * Sends a down and an up 50 ms apart at the same point straight to onTouchEvent, without
     * dispatching through the window.
     */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }
}
