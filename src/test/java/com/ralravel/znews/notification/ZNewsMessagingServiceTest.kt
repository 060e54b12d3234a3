/*
 * Drives the messaging service as the push platform would. It calls the receive and new-token
 * callbacks directly on a service that Robolectric creates. It then checks the results in the
 * shadowed notification manager, the app preferences and the host's news server, which supplies
 * article addresses and records token registrations. Each test gets a fresh host, which is closed
 * afterwards. The token tests do not assert right after the call. Instead they poll for the stored
 * values under a five-second deadline.
 */
package com.ralravel.znews.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.ralravel.znews.AppHost
import com.google.firebase.messaging.RemoteMessage
import com.ralravel.znews.data.models.notification.PushNotificationEntity
import com.ralravel.znews.ui.activity.splash.SplashActivity
import org.junit.After
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.AppPreferences
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Pushes become notifications that open their article through Splash; tokens are registered. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ZNewsMessagingServiceTest {
    private val host = AppHost()
    private val server = host.news
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow is taken once on the application's notification manager, so notifications that
     * the service posts during a test are read from here.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * JUnit runs this after each test, including failing ones, so every host built for a test is
     * closed.
     */
    @After
    fun tearDown() = host.close()

    private fun service(): ZNewsMessagingService = Robolectric.buildService(ZNewsMessagingService::class.java).create().get()

    /**
     * Each push carries type "1" plus the given fields. A field passed with the key "type" would
     * replace that default, because later pairs win in mapOf.
     */
    private fun push(vararg fields: Pair<String, String>) =
        RemoteMessage.Builder("app@push").setData(mapOf("type" to "1", *fields)).build()

    @Test
    fun aShownPushOpensItsArticleThroughSplash() {
        val url = server.baseUrl + "article/some-title-post1001.html"
        service().onMessageReceived(push("title" to "Tin mới", "url" to url, "article_id" to "1001", "isShow" to "true"))

        // The notification is looked up by id 1001, the same number as the push's article_id, so
        // the article id is expected to become the notification id.
        val notification = notifications.getNotification(1001)
        assertEquals("Tin mới", notification.extras.getString(Notification.EXTRA_TITLE))
        // The channel id expected is the app's package name.
        assertEquals("com.ralravel.znews", notification.channelId)
        // savedIntent reads the intent held inside the PendingIntent, so the test checks where a
        // tap leads without firing it.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.getParcelableExtra<PushNotificationEntity>("NOTIFICATION_DATA")!!.data!!.articleUrl)
    }

    @Test
    fun noNotificationWithPushSwitchedOffOrNotToBeShown() {
        val service = service()
        // This push is expected to be dropped because isShow is false, while pushes are still
        // allowed. The next one is expected to be dropped because ALLOW_PUSH is off, so the single
        // emptiness check covers both cases.
        service.onMessageReceived(push("title" to "a", "article_id" to "7", "isShow" to "false"))
        AppPreferences.putBoolean("ALLOW_PUSH", false)
        service.onMessageReceived(push("title" to "b", "article_id" to "8", "isShow" to "true"))
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun aNewTokenIsRegisteredAndItsPushIdKept() {
        val service = service()
        service.onNewToken("token-1")
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms until a push id is stored or the deadline passes. The !! below then
        // fails the test if none arrived.
        while (AppPreferences.getString2("ZNP_PNID").isNullOrEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val pnid = AppPreferences.getString2("ZNP_PNID")!!
        assertEquals("token-1", AppPreferences.getString2("CURRENT_FB_TOKEN"))
        // The second token shares the first deadline, so both registrations together must finish
        // within five seconds.
        service.onNewToken("token-2")
        // pushRegistrations lists what the server received in order. The loop waits for a second
        // entry, and index 1 below is that second token's registration.
        val sent = { server.pushRegistrations.size < 2 }
        while (sent() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The push id kept is sent back with the next token.
        assertEquals(pnid, server.pushRegistrations[1]["pnid_sent"])
    }

    @Test
    fun aTokenThatCannotReachTheServerRaisesNoUncaughtError() {
        val uncaught = LinkedBlockingQueue<Throwable>()
        // Only OnErrorNotImplementedException is queued. RxJava raises it when a subscription
        // without an error callback receives an error. Other errors that reach the hook are
        // dropped.
        RxJavaPlugins.setErrorHandler { if (it is OnErrorNotImplementedException) uncaught.add(it) }
        try {
            val service = service()
            // Stopping the server before the token arrives makes its registration fail.
            server.stop()
            service.onNewToken("token-1")
            // Waits up to three seconds for such an error. Null means none reached the global
            // handler.
            assertNull(uncaught.poll(3, TimeUnit.SECONDS))
        } finally {
            // The reset is in finally so the replaced global handler does not carry over into
            // other tests, even when the assertion fails.
            RxJavaPlugins.reset()
        }
    }
}
