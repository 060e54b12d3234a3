package com.ralravel.znews.ui.activity.splash

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.ralravel.znews.data.models.notification.NotificationDataEntity
import com.ralravel.znews.data.models.notification.PushNotificationEntity
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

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
        val started = nextStarted(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/post/nguon-khi-tuong-post1001.html"))
        )
        assertEquals(ArticleActivity::class.java.name, started.component?.className)
        assertEquals("1001", started.getStringExtra("ARTICLE_ID"))
    }

    @Test
    fun updatePushForAnOlderAppOpensItsLink() {
        val data = NotificationDataEntity(articleUrl = "http://127.0.0.1/app/update.html", platform = "android", versionCode = 1L)
        val push = PushNotificationEntity(type = 4, data = data)
        val started = nextStarted(Intent().putExtra("NOTIFICATION_DATA", push))
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("http://127.0.0.1/app/update.html", started.dataString)
    }
}
