package com.ralravel.znews

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralravel.znews.data.models.notification.PushNotificationEntity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.android.controller.ActivityController
import stubs.adserver.AdServerStandIn
import stubs.newsserver.NewsServer
import java.io.File
import java.time.Duration

/**
 * Starts the app in Robolectric (README, "Start the app"); not a test: surefire runs it only when
 * named (-Dtest=StartApp). The stand-in servers run on free loopback ports and the app's settings
 * point at them before the Application is created; the launcher activity of the manifest is then
 * created, and each activity the app starts after it, until one starts none. Prints the visible
 * texts of that screen and writes a PNG of it (start.png, default target/start-app.png).
 * -Dstart.uri=URI starts with a VIEW intent, -Dstart.push=JSON|type=1,url=...,is_native=true with
 * a push's NOTIFICATION_DATA; -Dstart.wait=SECONDS bounds each screen's wait (default 8).
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class StartApp {
    private val pkg = "com.ralravel.znews"

    @Test fun start() {
        AppHost().use { run(it.news, it.ads) }
    }

    private fun run(news: NewsServer, ads: AdServerStandIn) {
        // The settings were written by AppHost, before the Application's onCreate reads them.
        println("StartApp: news server ${news.baseUrl}, ad server ${ads.baseUrl}")

        val app = RuntimeEnvironment.getApplication()
        val stored = PreferenceManager.getDefaultSharedPreferences(app).getString("NEWS_API_BASE_URL", "")
        if (stored != news.baseUrl) {
            println("StartApp: NEWS_API_BASE_URL was not read before onCreate; set now")
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NEWS_API_BASE_URL", news.baseUrl).commit()
        }

        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0)
            .firstOrNull()?.activityInfo?.name ?: fail("the manifest names no launcher activity")
        val uri = System.getProperty("start.uri").orEmpty()
        val push = System.getProperty("start.push").orEmpty()
        var intent = when {
            uri.isNotEmpty() -> Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
            push.isNotEmpty() -> Intent().setClassName(app, launcher)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("NOTIFICATION_DATA", Gson().fromJson(pushJson(push), PushNotificationEntity::class.java))
            else -> Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, launcher)
        }

        val wait = (System.getProperty("start.wait") ?: "8").toLong() * 1000
        var shown: Activity? = null
        var controller: ActivityController<out Activity>? = null
        for (step in 1..8) {
            val target = intent.component?.className
                ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == pkg }?.name
            if (target == null) {
                if (step == 1) fail("no activity of the app handles $intent")
                println("StartApp: the app started an intent outside the app: $intent")
                break
            }
            val type = try {
                Class.forName(target, true, javaClass.classLoader).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                fail("$target (${if (step == 1) "the launcher activity of the manifest" else "started by ${shown!!.javaClass.name}"}) " +
                    "is not in the build yet: see README.md, files outside the build")
            }
            println("StartApp: $intent -> $target")
            controller?.pause()?.stop()
            controller = Robolectric.buildActivity(type, intent).setup()
            shown = controller.get()
            intent = nextStarted(app, wait) ?: break
        }
        val activity = shown ?: fail("no activity was shown")

        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        println("StartApp: shown: ${activity.javaClass.name}; visible texts:")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png") ?: "target/start-app.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("StartApp: screen written to $png")
    }

    /** Runs the main looper (its clock too) until the app starts an activity or [wait] ms pass. */
    private fun nextStarted(app: android.app.Application, wait: Long): Intent? {
        val end = System.currentTimeMillis() + wait
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A push payload: JSON as the server sends it, or key=value pairs (type on top, the rest in data). */
    private fun pushJson(arg: String): JsonObject {
        if (arg.trimStart().startsWith("{")) return JsonParser.parseString(arg).asJsonObject
        val push = JsonObject()
        val data = JsonObject()
        arg.split(',').map { it.split('=', limit = 2) }.forEach {
            val (k, v) = it[0].trim() to it.getOrElse(1) { "" }.trim()
            if (k == "type") push.addProperty("type", v) else data.addProperty(k, v)
        }
        push.add("data", data)
        return push
    }

    private fun fail(message: String): Nothing {
        System.err.println("StartApp: $message")
        throw AssertionError("StartApp: $message").apply { stackTrace = emptyArray() }
    }
}
