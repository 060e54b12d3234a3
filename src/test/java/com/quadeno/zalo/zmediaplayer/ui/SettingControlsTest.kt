package com.quadeno.zalo.zmediaplayer.ui

import android.app.Activity
import com.quadeno.zalo.zmediaplayer.R
import com.ralravel.znews.widgets.media.CustomPlaybackControlView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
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
        assertEquals(List(2) { listOf("next", "previous", "settings") }.flatten() + "next", calls)
        assertEquals(CustomizableHeaderView::class.java, views[1].headerView.javaClass)

        // The other controllers find every view they bind in their layouts.
        SimplePlaybackImageView(activity)
        CustomPlaybackControlView(activity)
    }
}
