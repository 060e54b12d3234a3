/*
 * Checks where SplashActivity goes next. A launcher start goes to HomeActivity, a post link opens
 * ArticleActivity with the article's id, and an update push for an older app opens its link with
 * ACTION_VIEW. These cases run with ads off through nextStarted. The welcome-ad tests turn ads on
 * through startWithAds and cover several outcomes. An ad served by the AppHost ad server shows,
 * records its impression, and can be skipped to home. A server that accepts the connection but
 * never answers lets the request time out to home, including while the activity is stopped. A
 * request to a path the ad server has no resource for leaves no ad and goes home. Timing is driven
 * by idling the main looper for set amounts of shadow time.
 */
package com.ralravel.znews.ui.activity.splash

import com.ralravel.znews.waitFor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dorrivo.Dorrivo
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.util.AdConfig
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.drawWindow
import com.ralravel.znews.data.models.notification.NotificationDataEntity
import com.ralravel.znews.data.models.notification.PushNotificationEntity
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.AppPreferences
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Runs the splash screen for 3 s of looper time with ads off and returns the intent it
     * started, or null if it started nothing.
     */
    private fun nextStarted(intent: Intent): Intent {
        AppPreferences.putBoolean("ADS", false)
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun launcherGoesHome() {
        val started = nextStarted(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals(HomeActivity::class.java.name, started.component?.className)
    }

    @Test
    fun postLinkOpensTheArticleItNames() {
        // The article id is the number at the end of the link's path.
        val started = nextStarted(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/post/nguon-khi-tuong-post1001.html"))
        )
        assertEquals(ArticleActivity::class.java.name, started.component?.className)
        assertEquals("1001", started.getStringExtra("ARTICLE_ID"))
    }

    @Test
    fun updatePushForAnOlderAppOpensItsLink() {
        // versionCode 1 marks the push as meant for an app older than this one, so the splash
        // screen opens the push's link.
        val data = NotificationDataEntity(articleUrl = "http://127.0.0.1/app/update.html", platform = "android", versionCode = 1L)
        val push = PushNotificationEntity(type = 4, data = data)
        val started = nextStarted(Intent().putExtra("NOTIFICATION_DATA", push))
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("http://127.0.0.1/app/update.html", started.dataString)
    }

    // The welcome ad (ADS on, the settings' welcome_ad zone: skip after 3 s, auto-skip 5 s later,
    // request timeout 4 s) from the ad server stand-in.
    private lateinit var controller: ActivityController<SplashActivity>

    /**
     * Waits for the ad SDK to be ready before the activity is built, so the splash screen asks for
     * a welcome ad. It also keeps the controller for the tests that pause and resume.
     */
    private fun startWithAds(): SplashActivity {
        RuntimeEnvironment.getApplication()
        waitFor("the ad SDK's config") { Dorrivo.getState() == Dorrivo.STATE_READY }
        controller = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create()
        // A device lays the screen out before the ad's answer comes; here the answer may come first.
        val decor = controller.get().window.decorView
        // Measures and lays out the window at exactly 1080 x 1920 before start, so the banner
        // holder already has a size if the ad arrives early.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        // Finishes the lifecycle up to a visible, resumed activity.
        return controller.start().postCreate(null).resume().visible().get()
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    fun welcomeAdShowsAndItsSkipButtonGoesHome() = AppHost().use { host ->
        val splash = startWithAds()
        // The SDK's banner is the holder's first child; the ad has loaded once that banner itself
        // has one child.
        val holder = splash.findViewById<FrameLayout>(R.id.zAdsBannerHolder)
        waitFor("the welcome ad") { (holder.getChildAt(0) as ZAdsBanner).childCount == 1 }
        // The skippable bar is shown while the ad is up.
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.znp_sc_v_skippable).visibility)
        waitFor("its impression") { host.ads.getRequests("/t/imp?ad=welcome-1").isNotEmpty() }

        val skip = splash.findViewById<TextView>(R.id.znp_sc_tv_counter)
        // 3 s of looper time reaches the skip delay; nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash).nextStartedActivity)
        // The logo, moved into the skip bar (which spans the screen), leaves the close words clear.
        drawWindow(splash.window.decorView)
        assertEquals(splash.getString(R.string.znp_close_ads), skip.text.toString())
        // The logo's right edge must not pass the counter's left edge.
        assertTrue(splash.findViewById<View>(R.id.znp_sc_logo).right <= skip.left)
        skip.performClick()
        // 200 ms of looper time lets the skip click's work run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun anUnansweredAdRequestTimesOutToHome() = withSilentAdServer { splash ->
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After 3 s, the request is still within its 4 s timeout, so nothing has started yet.
        assertNull(shadowOf(splash).nextStartedActivity)
        // 1.1 s more brings the total to 4.1 s, past the timeout, so home starts and no ad is
        // added to the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertEquals(0, (splash.findViewById<FrameLayout>(R.id.zAdsBannerHolder).getChildAt(0) as ZAdsBanner).childCount)
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun anAdRequestTimingOutWhileTheUserIsAwayGoesHomeOnReturn() = withSilentAdServer { splash ->
        controller.pause().stop()
        // The activity is stopped before the timeout, and 5 s passes it while stopped; home must
        // still not start then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash).nextStartedActivity)
        // Home starts only once the activity is started and resumed again.
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun aFailedAdRequestLeavesNoAdAndGoesHome() = AppHost().use { host ->
        AdConfig.apiUrl = host.ads.baseUrl + "/no-such-path"
        // The request goes to a path the ad server has no resource for.
        val splash = startWithAds()
        waitFor("the failed request") { host.ads.getRequests("/no-such-path").isNotEmpty() }
        // 1 s of looper time after the failed request is enough to reach home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertEquals(0, (splash.findViewById<FrameLayout>(R.id.zAdsBannerHolder).getChildAt(0) as ZAdsBanner).childCount)
    }

    // The ad server accepts the request and never answers.
    private fun withSilentAdServer(test: (SplashActivity) -> Unit) = AppHost().use {
        // Binds an ephemeral port (0) on loopback with a backlog of 5 and never calls accept, so
        // connections queue but get no reply. The socket is closed once the test returns.
        ServerSocket(0, 5, InetAddress.getLoopbackAddress()).use { silent ->
            AdConfig.apiUrl = "http://127.0.0.1:${silent.localPort}/ads"
            test(startWithAds())
        }
    }
}
