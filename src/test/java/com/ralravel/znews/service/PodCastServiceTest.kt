/*
 * Starts the podcast service with a prepare intent that carries an article and a stream address on
 * a local news server. It then follows the service through a media controller bound to the
 * service's session token. The main looper is pumped until the session reports a buffered
 * position. After that, the posted notification's actions are fed back into onStartCommand to
 * play, skip forward and pause, and the state the session publishes is read after each one. The
 * server is created with 0, started per test and stopped afterwards.
 */
package com.ralravel.znews.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.newsserver.NewsServer
import unnamed.Article2
import unnamed.Category
import unnamed.CategoryItem
import unnamed.MediaPlayerFactory

@RunWith(RobolectricTestRunner::class)
class PodCastServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = NewsServer(0).start()

    @After
    fun stop() = server.stop()

    @Test
    fun playsAndPausesThroughTheSessionAndPostsItsNotification() {
        // Set before the service is built, so the value is in place when the service makes its
        // player.
        MediaPlayerFactory.useExoPlayer = true
        val article = Article2().apply {
            id = 7; title = "Podcast title"; author = "Author"
            // The article has two categories, and categoryId 3 picks the second. The open intent's
            // CATE_NAME and SLUG are expected from that one ("Audio", "audio"), not from the
            // first.
            categories = arrayListOf(Category().apply { id = 1; name = "News" }, Category().apply { id = 3; name = "Audio"; slug = "audio" })
            categoryId = 3
        }
        val intent = Intent(context, PodCastService::class.java).setAction("com.ralravel.znews.action.PREPARE")
            .putExtra("POD_CAST_DATA", CategoryItem(article, server.baseUrl + "media/p7.m3u8"))
        // startCommand(0, 1) delivers the prepare intent with start id 1. The taps below use start
        // id 2.
        val service = Robolectric.buildService(PodCastService::class.java, intent).create().startCommand(0, 1).get()
        val controller = MediaControllerCompat(context, service.sessionToken!!)
        // The source is loaded paused; its buffered length is published once it is ready.
        val end = System.currentTimeMillis() + 10_000
        // The loop gives up after ten seconds even if nothing buffered, and the paused-state
        // assertion then decides the outcome.
        while (controller.playbackState.bufferedPosition == 0L && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)

        // The notification's actions start the service with the transport commands; the session
        // publishes the state they lead to (the host's session binder does not dispatch here).
        fun tap(title: String) {
            // single() fails if more than one notification is posted, so every tap also checks
            // there is exactly one.
            val posted = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .allNotifications.single()
            val action = posted.actions.first { it.title == title }
            // The action's stored intent goes straight into onStartCommand rather than through the
            // system.
            service.onStartCommand(shadowOf(action.actionIntent).savedIntent, 0, 2)
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap("Play")
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState.state)
        val notification = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.single()
        // The play action keeps the title "Play" while playing, which is why a second tap on
        // "Play" below pauses.
        assertEquals(listOf("Previous", "Play", "Next", "Close"), notification.actions.map { it.title.toString() })
        val open = shadowOf(notification.contentIntent).savedIntent
        // Ids travel as strings: article id 7 and category id 3 become "7" and "3".
        assertEquals(listOf("Podcast title", "7", "3", "Audio", "audio"),
            listOf("TITLE", "ARTICLE_ID", "CATE_ID", "CATE_NAME", "SLUG").map { open.getStringExtra(it) })

        tap("Next")
        // Next is expected to land at exactly 5 000 ms, which assumes playback was still at 0 ms
        // when it was tapped.
        assertEquals(5_000L, controller.playbackState.position)
        tap("Play")
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)
    }
}
