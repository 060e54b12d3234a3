package com.ralravel.znews.ui.activity.articledetail.video

import com.ralravel.znews.idleUntil

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.quadeno.zalo.zmediaplayer.ui.PlaybackControlView
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.BaseEntity
import unnamed.MediaPlayerFactory
import unnamed.VideoPlayer2
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class VideoActivityTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = host.close()

    private fun <T> VideoActivity.field(name: String): T =
        VideoActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun View.texture(): TextureView? = this as? TextureView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).texture() } }

    private fun tap(view: View, x: Float, time: Long) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, 10f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    @Test
    fun playsPausesSeeksGoesFullscreenAndMovesToTheNextVideo() {
        MediaPlayerFactory.useExoPlayer = true
        // The app's start applies the remote settings (ad zones) before a screen opens.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = Intent(app, VideoActivity::class.java).putExtra("ARTICLE_ID", "1009")
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        // isPlaying holds while buffering too, and the screen undoes a pause at 0 ms (state-3
        // branch): wait until the ready video has run.
        idleUntil { activity.field<VideoPlayer2?>("player")?.run { playbackState == 3 && isPlaying && currentPosition > 0 } == true }
        val player = activity.field<VideoPlayer2>("player")
        assertTrue(player.isPlaying)
        val title = activity.findViewById<CustomTextView>(R.id.znp_vda_tv_title).text.toString()
        // The host draws nothing: its texture turns available as a device's compositor makes it.
        val video = activity.findViewById<VideoView>(R.id.znp_vda_v_video_view)
        video.texture()!!.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 1, 1)

        // At phone size the video, the tab pager and the controls' buttons take room.
        val controls = activity.field<PlaybackControlView>("playbackControlView")
        controls.show2()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val pager = activity.findViewById<View>(R.id.znp_vda_view_pager)
        assertTrue(listOf(video, pager, controls.findViewById(R.id.play), controls.findViewById(R.id.full_screen)).all { it.width > 0 && it.height > 0 })

        // The play button pauses a playing video, and plays it again.
        controls.findViewById<View>(R.id.play).performClick()
        assertFalse(player.isPlaying)
        controls.findViewById<View>(R.id.play).performClick()

        // A double tap on the right 30 % of the video seeks forward.
        val before = player.currentPosition
        val now = SystemClock.uptimeMillis()
        tap(video, 1000f, now)
        tap(video, 1000f, now + 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(player.currentPosition > before + 1_000)

        activity.field<BaseEntity>("playerListener").onFullScreenChange(true)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        activity.field<BaseEntity>("playerListener").onFullScreenChange(false)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        // At the end, with auto-play on, the 5 s countdown opens the next video of the series.
        activity.findViewById<SwitchCompat>(R.id.znp_vda_switch_auto_play).isChecked = true
        player.seekTo(player.duration - 500)
        val titleView = activity.findViewById<CustomTextView>(R.id.znp_vda_tv_title)
        idleUntil { titleView.text.toString() != title }
        assertEquals("Chợ nổi miền Tây", titleView.text.toString())
        assertEquals("1010", activity.viewModel.articleId)
    }
}
