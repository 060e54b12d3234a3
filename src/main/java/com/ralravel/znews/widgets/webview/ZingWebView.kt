/*
 * A WebView subclass that configures itself during construction for scripted video playback, and
 * plays a video by wrapping a URL (or content that EmbedUrlHelper converts) in a full-size
 * autoplaying iframe page. JavaScript is switched on again each time a chrome client is set.
 */
package com.ralravel.znews.widgets.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Patterns
import android.webkit.WebChromeClient
import android.webkit.WebView
import unnamed.EmbedUrlHelper
import unnamed.FullscreenVideoClient
import unnamed.ZingWebViewClient

class ZingWebView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0,
                                            defStyleRes: Int = 0)
    : WebView(context.createConfigurationContext(Configuration()), attrs, defStyleAttr, defStyleRes) {

    /**
     * Runs during construction, so each instance has these settings and a fresh ZingWebViewClient
     * before any page loads.
     */
    init {
        configureSettings()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureSettings() {
        val settings = this.settings
        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true)
        settings.domStorageEnabled = true
        // This lets the iframe's autoplay=1 from loadVideoUrl start without a tap.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        webViewClient = ZingWebViewClient()
    }

    fun loadVideoUrl(embedContent: String) {
        this.setBackgroundColor(Color.BLACK)

        // Content that is not already a URL is turned into an embed URL first
        val embed = String.format("<html><body style='margin:0px;padding:0px;width:100%%;height:100%%;'>" +
                "<iframe id='playerId' width='100%%' height='100%%' src='%s?rel=0&autoplay=1' allow='autoplay' frameborder='0' allowfullscreen></iframe>" +
                "</body></html>",
                TextUtils.htmlEncode(
                        if (Patterns.WEB_URL.matcher(embedContent).matches())
                            embedContent
                        else
                            EmbedUrlHelper.toEmbedUrl(embedContent)))
        // The %% pairs in the format string became single percent signs. htmlEncode escapes the
        // source, so a & in it becomes &amp; inside the src attribute.
        loadData(embed, "text/html; charset=UTF-8", null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setWebChromeClient(client: WebChromeClient?) {
        val param = this.settings
        param.javaScriptEnabled = true

        if (client is FullscreenVideoClient) {
        }

        super.setWebChromeClient(client)
    }
}
