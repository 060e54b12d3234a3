/*
 * Checks the home-screen widget's remote views factory against AppHost's news server. The service
 * is created through Robolectric, and its factory is asked to refresh and build the first row on a
 * worker thread. Meanwhile the main looper is drained in a loop until that worker ends. The row is
 * then inflated into a real view, and its title, picture and item count are compared with a second
 * fetch of the latest list made through the service's own client.
 */
package com.ralravel.znews.ui.widget

import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.BitmapDrawable
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import kotlin.concurrent.thread

/** The home-screen widget's rows come from the news server's latest list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WidgetServiceTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun rowsShowTheLatestHeadlinesWithTheirPictures() {
        val app = RuntimeEnvironment.getApplication()
        // The service is injected by the app's graph in onCreate.
        val service = Robolectric.buildService(WidgetService::class.java).create().get()
        // An empty intent is enough here, because the test reads only the first row and the count.
        val factory = service.onGetViewFactory(Intent())

        // The host calls the factory off the main thread.
        var row: android.widget.RemoteViews? = null
        val worker = thread {
            factory.onDataSetChanged()
            row = factory.getViewAt(0)
        }
        // The loop keeps draining the main looper while it waits, so work the worker waits on from
        // the main thread can still run. A plain join would block that work. The 20 ms join bounds
        // each wait.
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            worker.join(20)
        }

        // This makes a second request for page 1 with 20 items, the same query the last assertion
        // expects the factory to have sent.
        val latest = service.mZingNewsService.getArticleList(1, 20).blockingFirst().data!!.articles!!
        assertEquals(latest.size, factory.count)
        // RemoteViews.apply inflates the row into a real view. The FrameLayout is only the parent
        // used for layout parameters.
        val view = row!!.apply(app, FrameLayout(app))
        assertEquals(latest[0].title, view.findViewById<TextView>(R.id.tv_title_widget_item).text.toString())
        assertNotNull((view.findViewById<ImageView>(R.id.iv_widget_item).drawable as BitmapDrawable?)?.bitmap)
        assert(host.news.requests.any { it.startsWith("GET /api/latest?") && it.contains("count=20") })
    }
}
