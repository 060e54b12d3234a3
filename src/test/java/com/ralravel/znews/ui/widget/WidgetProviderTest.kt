package com.ralravel.znews.ui.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.Article

/** A tap on a widget row goes through the provider's click template to Splash with the article. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WidgetProviderTest {
    @Test
    fun aRowTapOpensSplashWithItsArticle() = AppHost().use {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.widget_layout)

        // Building the widget creates its PendingIntents, which must say whether they are mutable.
        assertTrue(widgets.getViewFor(id) != null)
        val article = Article().apply { setUrl("https://portal.example/a-post1001.html") }
        // What the host sends when a row is tapped: the template's action with the row's fill-in.
        val broadcast = Intent("ACTION_ARTICLE_CLICKED").putExtra("EXTRA_ARTICLE_CLICKED", article)
        WidgetProvider().onReceive(app, broadcast)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        assertEquals(article.url, (started.getSerializableExtra("WIDGET_DATA") as Article).url)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun aWidgetPlacedThroughItsSettingsGetsItsListAndTaps() = AppHost().use {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The host binds the new id and opens the settings screen, without an update of its own.
        widgets.bindAppWidgetId(7, ComponentName(app, WidgetProvider::class.java))
        val intent = Intent(app, WidgetConfigureActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
        val activity = Robolectric.buildActivity(WidgetConfigureActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btnDoneConfigureWidget).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(widgets.getViewFor(7)!!.findViewById<View>(R.id.iv_refresh_widget).hasOnClickListeners())
    }
}
