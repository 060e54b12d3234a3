/*
 * Shows the contact page in a WebView, with a progress bar and a ScreenStateView that swap
 * visibility through setViewState. onCreate sets up the toolbar, the retry listener and the
 * WebView settings and cookies, then loads the page. When AuthUtils reports no network, the load
 * is skipped and the no-connection state is shown. ContactWebViewClient drives the states during a
 * load: LOADING on start, NO_DATA on any error, and SHOW_DATA on finish unless the main frame
 * failed. Back first walks the WebView history, while the Up button closes the screen at once.
 */
package com.ralravel.znews.ui.activity.contact

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.ui.activity.base.BaseActivity
import com.ralravel.znews.widgets.ScreenStateView
import kotlinx.android.synthetic.main.contact_activity.*
import unnamed.AuthUtils
import unnamed.Logger

class ContactActivity : BaseActivity() {

    private val webViewClient = ContactWebViewClient()

    /**
     * BaseActivity passes this view to ClickDispatcher after setting the content view.
     */
    override fun getToolbarId(): Int? {
        return R.id.appBarContact
    }

    private fun setupStateView() {
        stvContact.setStateViewClickListener(object : ScreenStateView.ScreenStateClickListener {
            override fun onClick(view: View) {
                setViewState(Global.ViewState.LOADING)
                // The loading state shows for about one second before loadContactPage checks the
                // network again and either loads the page or returns to the no-connection state.
                stvContact.postDelayed({
                    loadContactPage()
                }, 1000)
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webSettings = wvContact.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.domStorageEnabled = true
        webSettings.displayZoomControls = false
        // Remote WebView debugging is turned on only for debuggable builds.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Form data saving is set only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            webSettings.saveFormData = true
        }
        wvContact.webViewClient = webViewClient
        // Any exception in the cookie setup is printed, and the rest of onCreate carries on.
        try {
            val cookieManager = CookieManager.getInstance()
            // Both removals run asynchronously; their callbacks only log the result.
            cookieManager.removeAllCookies(RemoveAllCookiesCallback)
            cookieManager.removeSessionCookies(RemoveSessionCookiesCallback)
            cookieManager.setAcceptCookie(true)
            val isTablet = resources.getBoolean(R.bool.isTablet)
            // Tells the site whether the client is a phone (1) or a tablet (0)
            cookieManager.setCookie(
                "https://portal.example/",
                "znews_mobile=" + (if (isTablet) 0 else 1) + ";"
            )
            // This setting applies to this WebView only.
            cookieManager.setAcceptThirdPartyCookies(wvContact, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadContactPage() {
        if (AuthUtils.isNetworkAvailable()) {
            setViewState(Global.ViewState.LOADING)
            wvContact.loadUrl("https://portal.example/contact-us.html")
        } else {
            setViewState(Global.ViewState.NO_CONNECTION)
        }
    }

    private fun setViewState(viewState: Global.ViewState) {
        when (viewState) {
            // LOADING leaves wvContact's visibility unchanged.
            Global.ViewState.LOADING -> {
                pbContact.visibility = View.VISIBLE
                stvContact.visibility = View.GONE
            }
            Global.ViewState.SHOW_DATA -> {
                wvContact.visibility = View.VISIBLE
                pbContact.visibility = View.GONE
                stvContact.visibility = View.GONE
            }
            Global.ViewState.NO_CONNECTION -> {
                wvContact.visibility = View.GONE
                pbContact.visibility = View.GONE
                stvContact.visibility = View.VISIBLE
                stvContact.setViewState(Global.ViewState.NO_CONNECTION)
            }
            Global.ViewState.NO_DATA -> {
                wvContact.visibility = View.GONE
                pbContact.visibility = View.GONE
                stvContact.visibility = View.VISIBLE
                stvContact.setViewState(Global.ViewState.NO_DATA)
            }
            else -> {
                // Any other state is shown the same way as NO_DATA.
                wvContact.visibility = View.GONE
                pbContact.visibility = View.GONE
                stvContact.visibility = View.VISIBLE
                stvContact.setViewState(Global.ViewState.NO_DATA)
            }
        }
    }

    override fun onBackPressed() {
        if (wvContact.canGoBack()) {
            wvContact.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolBarContact)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolBarContact.title = ""
        tvTitleContact.text = getString(R.string.profile_setting_contact)
        setupStateView()
        setupWebView()
        loadContactPage()
    }

    override fun onDestroy() {
        // The WebView is released before the activity's own teardown.
        wvContact.destroy()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.contact_activity
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // Up finishes directly instead of calling onBackPressed, so the WebView history is
                // not walked.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private object RemoveSessionCookiesCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
            Logger.c("removeSessionCookies $value")
        }
    }

    private object RemoveAllCookiesCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
            Logger.c("removeAllCookies $value")
        }
    }

    private inner class ContactWebViewClient : WebViewClient() {
        /**
         * Set by a main-frame error and cleared at each page start, so one failed load does not
         * block SHOW_DATA for the next.
         */
        private var mainFrameFailed = false
        /**
         * Both overloads return true, which cancels every navigation the page itself starts;
         * loadUrl calls from this activity do not pass through here.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return true
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Example: a failed image gives NO_DATA here, but onPageFinished then switches to
            // SHOW_DATA; only a main-frame error sets the flag that keeps the error state.
            if (request?.isForMainFrame == true) {
                mainFrameFailed = true
            }
            setViewState(Global.ViewState.NO_DATA)
            super.onReceivedError(view, request, error)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            mainFrameFailed = false
            setViewState(Global.ViewState.LOADING)
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (!mainFrameFailed) {
                setViewState(Global.ViewState.SHOW_DATA)
            }
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return true
        }
    }

    companion object {
        /**
         * A null context makes this a no-op.
         */
        fun start(startingContext: Context?) {
            startingContext?.startActivity(
                Intent(
                    startingContext,
                    ContactActivity::class.java
                )
            )
        }
    }
}
