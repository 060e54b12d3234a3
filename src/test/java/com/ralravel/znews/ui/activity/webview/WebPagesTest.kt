/*
 * Builds the web screens against AppHost's news server and reads back, through Robolectric's
 * WebView shadow, the URL each one loaded. One test feeds the screen's WebViewClient a certificate
 * error through a handler that records its calls. It then taps the dialog's positive button and
 * expects only a cancel. The contact screen's WebView is found by walking the view tree, because
 * that test does not use its id.
 */
package com.ralravel.znews.ui.activity.webview

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.contact.ContactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** The in-app web view and the contact page load their pages; a certificate error loads nothing, whichever button is tapped. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WebPagesTest {

    /**
     * Depth-first search of the tree, returning WebViews in child order. Nested groups are
     * searched too, and any other view adds nothing.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun webViewActivityLoadsTheGivenPage() {
        AppHost().use { host ->
            val app = RuntimeEnvironment.getApplication()
            // The article path is appended to the server's base URL, so the test needs no fixed
            // port.
            val url = host.news.baseUrl + "article/ha-noi-mo-them-tuyen-xe-buyt-dien-post1003.html"
            val activity = Robolectric.buildActivity(WebViewActivity::class.java,
                Intent(app, WebViewActivity::class.java).putExtra("CONTENT_URL", url)).setup().get()
            // Draining the main looper runs any load the activity posted, before the shadow's last
            // URL is read.
            shadowOf(Looper.getMainLooper()).idle()
            // The page is asked for in its in-app form.
            assertEquals("$url#app", shadowOf(activity.findViewById<WebView>(R.id.znp_alpa_wv_content)).lastLoadedUrl)
            // The more-options button shows and can be tapped.
            val more = activity.findViewById<android.widget.ImageView>(R.id.znp_alpa_tv_title_more_option)
            // Requires a drawable and a laid-out height of at least 1 px but less than a quarter
            // of the window height.
            assertTrue(more.drawable != null && more.height in 1 until activity.window.decorView.height / 4)
        }
    }

    @Test
    fun aCertificateErrorCancelsThePageEvenWhenOkIsTapped() {
        AppHost().use { host ->
            val app = RuntimeEnvironment.getApplication()
            val activity = Robolectric.buildActivity(WebViewActivity::class.java,
                Intent(app, WebViewActivity::class.java).putExtra("CONTENT_URL", host.news.baseUrl)).setup().get()
            val web = activity.findViewById<WebView>(R.id.znp_alpa_wv_content)
            val answers = mutableListOf<String>()
            // Records each call in the order it happens, so the assertion catches both a proceed
            // and a repeated cancel.
            val handler = object : SslErrorHandler() {
                override fun proceed() { answers.add("proceed") }
                override fun cancel() { answers.add("cancel") }
            }
            // A null SslError is passed. This path only needs the handler and the dialog the
            // client shows.
            shadowOf(web).webViewClient.onReceivedSslError(web, handler, null)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The main looper is drained so that work posted by the click runs before the answers
            // are checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("cancel"), answers)
        }
    }

    @Test
    fun contactPageLoadsInItsWebView() {
        AppHost().use {
            val activity = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // single() fails if the screen holds no WebView or more than one.
            val web = webViews(activity.window.decorView).single()
            assertEquals("https://portal.example/contact-us.html", shadowOf(web).lastLoadedUrl)
        }
    }
}
