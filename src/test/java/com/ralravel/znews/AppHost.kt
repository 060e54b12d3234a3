package com.ralravel.znews

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorrivo.util.AdConfig
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import stubs.adserver.AdServerStandIn
import stubs.newsserver.NewsServer
import unnamed.ClickDispatcher
import java.io.File

/**
 * The host side of an app start under Robolectric: the stand-in servers on free loopback ports,
 * and the app's settings pointed at them before the Application is created (the test class runs
 * with @LazyApplication(ON), so the Application is made on the first getApplication()).
 */
class AppHost : AutoCloseable {
    val news: NewsServer = NewsServer(0).start()
    val ads: AdServerStandIn = AdServerStandIn.start(0)

    init {
        // The host's native graphics look up their java.nio classes once, on first use: done here,
        // on the test's thread, before the app's background threads decode or draw at the same time.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
        AdConfig.apiUrl = ads.baseUrl + "/ads"
        AdConfig.configUrl = ads.baseUrl + "/config"
        AdConfig.trackingUrl = ads.baseUrl + "/track"
        resetClickTime()
        System.setProperty("znews.tracker.url", news.baseUrl + "api/tracking?userAgent=Android&fromUrl=")
        val prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("$PACKAGE-dataDir").resolve("shared_prefs").toFile()
        prefs.mkdirs()
        File(prefs, "${PACKAGE}_preferences.xml").writeText(
            "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n" +
                "    <string name=\"NEWS_API_BASE_URL\">${news.baseUrl}</string>\n</map>\n")
    }

    override fun close() {
        news.stop()
        ads.stop()
    }

    companion object {
        const val PACKAGE = "com.ralravel.znews"

        /** The last click's time is static, while each test's clock starts anew. */
        fun resetClickTime() =
            ClickDispatcher::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickDispatcher, 0L)
    }
}

/** Runs the main looper until [done] holds, failing after [seconds] of real time. */
fun waitFor(what: String = "condition", seconds: Long = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Moves the main looper's clock on in 100 ms steps until [done] holds or [seconds] pass. */
fun idleUntil(seconds: Long = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** Measures, lays out and draws a window's [root] view at the display's size, as the screen shows it. */
fun drawWindow(root: View): Bitmap {
    val m = root.resources.displayMetrics
    root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, m.widthPixels, m.heightPixels)
    return Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
}

/** Whether [text]'s colour stands out from what [screen] (a [drawWindow] picture) shows at its right end, beside its words. */
fun readsOn(screen: Bitmap, text: TextView): Boolean {
    val at = IntArray(2).also(text::getLocationInWindow)
    val back = screen.getPixel(at[0] + text.width - 1, at[1] + text.height / 2)
    return Math.abs(Color.luminance(back) - Color.luminance(text.currentTextColor)) > 0.5f
}
