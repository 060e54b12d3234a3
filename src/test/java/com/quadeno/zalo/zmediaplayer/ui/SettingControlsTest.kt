/*
 * Checks that SettingPlaybackControlView and CustomizePlaybackControlView pass clicks on next,
 * previous and settings to their listeners and show the header name, and that
 * SettingPlaybackImageView passes next. At phone size, with a 16:9 height, the first view's seek
 * bar must take over half the width, and its settings text must end clear of the right edge.
 * Constructing two more controllers at the end passes only if their constructors find the views
 * they bind.
 */
package com.quadeno.zalo.zmediaplayer.ui

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.quadeno.zalo.zmediaplayer.R
import com.ralravel.znews.drawWindow
import com.ralravel.znews.widgets.media.CustomPlaybackControlView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class SettingControlsTest {

    @Test
    fun nextPreviousAndSettingsReachTheirListeners() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = mutableListOf<String>()
        val navigation = object : PlaybackControlView.NavigationListener {
            override fun onFullScreen() {}
            override fun onPause() {}
            override fun onPrevious() { calls.add("previous") }
            override fun onNext() { calls.add("next") }
            override fun onFastForward() {}
            override fun onRewind() {}
        }
        // Both views and the image view append to one calls list, so the order of clicks in the
        // loop is what the final assertion checks.
        val views = listOf(
            SettingPlaybackControlView(activity, null),
            CustomizePlaybackControlView(activity, null),
        )
        for (view in views) {
            view.setNavigationListener(navigation)
            view.setSettingsListener { calls.add("settings") }
            view.setHeaderInfoName("Tin nóng")
            view.findViewById<android.view.View>(R.id.next).performClick()
            view.findViewById<android.view.View>(R.id.previous).performClick()
            view.findViewById<android.view.View>(R.id.player_settings).performClick()
            assertEquals("Tin nóng", view.headerView.titleView.text.toString())
        }
        val image = SettingPlaybackImageView(activity, null)
        image.setNavigationListener(navigation)
        image.findViewById<android.view.View>(R.id.next).performClick()
        // The expected list is next, previous and settings once for each of the two views, then
        // one next from the image view.
        assertEquals(List(2) { listOf("next", "previous", "settings") }.flatten() + "next", calls)
        assertEquals(CustomizableHeaderView::class.java, views[1].headerView.javaClass)
        // On a 16:9 video at phone size the seek bar takes most of the width, and the settings word
        // stands clear of the right edge.
        activity.setContentView(views[0], ViewGroup.LayoutParams(-1, activity.resources.displayMetrics.widthPixels * 9 / 16))
        views[0].show2()
        // drawWindow measures and lays out the decor view at display size, so the widths read
        // below are set.
        drawWindow(activity.window.decorView)
        assertTrue(views[0].seekBar.width > views[0].width / 2)
        val settings = views[0].headerView.settingButton as TextView
        // The text ends at its left edge plus its left padding plus its measured width, and that
        // end must fall more than 6 px inside the view's right edge.
        assertTrue(settings.left + settings.totalPaddingLeft + settings.paint.measureText(settings.text.toString()) < views[0].width - 6)

        // The other controllers find every view they bind in their layouts.
        SimplePlaybackImageView(activity)
        CustomPlaybackControlView(activity)
    }
}
