package com.ralravel.znews.ui.widget

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.Glide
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
import stubs.newsserver.NewsServer
import unnamed.AppModule
import unnamed.ServiceFactory
import kotlin.concurrent.thread

/** The home-screen widget's rows come from the news server's latest list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetServiceTest {
    private val server = NewsServer(0).start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun rowsShowTheLatestHeadlinesWithTheirPictures() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NEWS_API_BASE_URL", server.baseUrl).commit()
        val module = AppModule()
        val client = module.provideOkHttpClient(module.provideCache(), module.provideLoggingInterceptor(),
            module.provideLocalSource(module.provideStorage(), module.provideDataStore()))
        val api = ServiceFactory().createZingNewsService(module.provideRetrofit(client, module.provideGson()))
        val service = Robolectric.buildService(WidgetService::class.java).get()
        service.mZingNewsService = api
        service.mRequestManager = Glide.with(app)
        val factory = service.onGetViewFactory(Intent())

        // The host calls the factory off the main thread.
        var row: android.widget.RemoteViews? = null
        val worker = thread {
            factory.onDataSetChanged()
            row = factory.getViewAt(0)
        }
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            worker.join(20)
        }

        val latest = api.getArticleList(1, 20).blockingFirst().data!!.articles!!
        assertEquals(latest.size, factory.count)
        val view = row!!.apply(app, FrameLayout(app))
        assertEquals(latest[0].title, view.findViewById<TextView>(R.id.tv_title_widget_item).text.toString())
        assertNotNull((view.findViewById<ImageView>(R.id.iv_widget_item).drawable as BitmapDrawable?)?.bitmap)
        assert(server.requests.any { it.startsWith("GET /api/latest?") && it.contains("count=20") })
    }
}
