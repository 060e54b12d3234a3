package unnamed

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The client of ZingWebView: every page, the embedded player's included, opens inside the view.
 */
class ZingWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return false
    }
}
