/*
 * Shows a web page inside the app and keeps currentUrl as the address that copy, share and
 * open-in-browser act on. onCreate sets things up in order: the view-model observer, the views,
 * the WebView settings with cookies and clients, the more-options button, and finally the intent's
 * URL, which loads once everything else is in place. A loaded article either becomes the page or
 * goes back to ArticleLauncher. The inner WebClient shows progress, sets the title, rules on SSL
 * errors and link clicks, and moves currentUrl along with navigation.
 */
package com.ralravel.znews.ui.activity.webview

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import org.greenrobot.eventbus.EventBus
import com.ralravel.znews.widgets.CustomTextView
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.dorrivo.Dorrivo
import com.google.android.material.appbar.AppBarLayout
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.base.BaseViewModelActivity
import com.ralravel.znews.widgets.ZingToolbar
import com.ralravel.znews.widgets.webview.ZingWebView
import unnamed.ActivityHelper
import unnamed.ArticleLauncher
import unnamed.ArticleViewModel
import unnamed.Logger
import unnamed.MessageHistoryEvent
import unnamed.MoreOptionsDialogFragment

class WebViewActivity : BaseViewModelActivity<ArticleViewModel>(), MoreOptionsDialogFragment.OptionsListener {

    //Views
    private lateinit var webView: ZingWebView
    private lateinit var progressBar: ProgressBar
    private lateinit var titleView: CustomTextView
    private lateinit var moreOptionsView: ImageView

    //Data
    private var isPageStarted = false

    // just state, flag
    private var isContentLoaded = false

    /**
     * Starts empty. It is set from the intent, the article, accepted link clicks and back
     * navigation, and loadCurrentUrl may append "#app" to it.
     */
    private var currentUrl: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.znp_webview_activity
    }

    override fun getToolbarId(): Int? {
        return R.id.znp_alpa_app_bar
    }

    /**
     * Shows the options dialog only when none with the same tag is already attached, so quick
     * repeated taps open just one dialog. Any failure is logged instead of thrown.
     */
    private fun initMoreOptions() {
        moreOptionsView.setOnClickListener {
            try {
                val fragmentManager = supportFragmentManager
                val oldFragment = fragmentManager.findFragmentByTag(MoreOptionsDialogFragment::class.java.simpleName)
                if (oldFragment == null) {
                    val fragment = MoreOptionsDialogFragment.newInstanceFromWebView(darkMode)
                    fragment.show(fragmentManager, MoreOptionsDialogFragment::class.java.simpleName)
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }

        }
    }

    /**
     * Must run before setupWebView and initIntentData, which use these lateinit views. The toolbar
     * is stored in the base class field before it becomes the action bar, which shows the up arrow
     * but no title.
     */
    private fun initViews() {
        val appBar: AppBarLayout = findViewById(R.id.znp_alpa_app_bar)
        val toolbar: ZingToolbar = findViewById(R.id.znp_alpa_tool_bar)
        this.toolbar = toolbar
        progressBar = findViewById(R.id.znp_alpa_pb_progress)
        webView = findViewById(R.id.znp_alpa_wv_content)
        titleView = findViewById(R.id.znp_alpa_tv_title)
        moreOptionsView = findViewById(R.id.znp_alpa_tv_title_more_option)

        setSupportActionBar(super.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        super.toolbar.setTitle("")
    }

    private fun observeViewModel() {
        // Null articles are ignored. Example: an article whose meta.isWebView is true and whose
        // items are null or empty posts a history event and loads its url here. The same article
        // with one item, or any article without web-view meta, is opened through ArticleLauncher
        // instead.
        viewModel.articleLiveData.observe(this, Observer { article ->
            if (article != null) {
                val podcast = article.meta
                if (podcast != null && podcast.isWebView) {
                    val objects = article.items
                    if (objects == null || objects.isEmpty()) {
                        EventBus.getDefault().post(MessageHistoryEvent(article))
                        currentUrl = article.url
                        isContentLoaded = true
                        loadCurrentUrl()
                        return@Observer
                    }
                }
                ArticleLauncher.openArticleWithItem(this@WebViewActivity, article)
            }
        })
    }

    private fun loadCurrentUrl() {
        if (currentUrl?.contains("#app") != true) {
            currentUrl += "#app"
        }
        webView.loadUrl(currentUrl)
    }

    /**
     * The bookmark, font size and theme callbacks from the options dialog have empty bodies here.
     */
    override fun onBookmarkClick() {
    }

    override fun onFontSizeChanged(size: Int) {
    }

    override fun onCopyLinkClick() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", currentUrl))
        Toast.makeText(this, R.string.znp_msg_copied_link, Toast.LENGTH_SHORT).show()
    }

    override fun onShareClick() {
        ArticleLauncher.shareText(this, currentUrl, null)
    }

    override fun onThemeChanged(isDarkMode: Boolean) {
    }

    /**
     * Hands the last recorded currentUrl to any app that handles ACTION_VIEW.
     */
    override fun onOpenBrowserClick() {
        val webPage = Uri.parse(currentUrl)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = webPage
        startActivity(intent)
    }

    /**
     * The URL comes from the first match of: the CONTENT_URL extra, then the intent's data string
     * when START_FROM_SCHEME_HOST is present, then the data URI. Swipe-back set in onCreate is
     * replaced here, staying on only when this activity isn't the task root. Nothing loads when no
     * source gave a non-empty URL.
     */
    private fun initIntentData() {
        if (intent != null) {
            if (intent.hasExtra("START_FROM_NOTIFICATION")) {
            }
            when {
                intent.hasExtra("CONTENT_URL") -> {
                    currentUrl = intent.extras!!.getString("CONTENT_URL")
                }
                intent.hasExtra("START_FROM_SCHEME_HOST") -> {
                    val urlValue = intent?.getStringExtra("START_FROM_SCHEME_HOST")
                    currentUrl = intent.dataString
                }
                intent.data != null -> {
                    val data = intent.data
                    currentUrl = data?.toString()
                }
            }
            if (intent.hasExtra("TITLE")) {
                titleView.text = intent.getStringExtra("TITLE")
            }
            setSwipeEnabled(!isTaskRoot)
        }
        if (!TextUtils.isEmpty(currentUrl)) {
            loadCurrentUrl()
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Enables JavaScript, DOM storage, a wide viewport with overview mode, and pinch zoom
        // without on-screen zoom buttons. Remote content debugging is switched on only for
        // debuggable builds.
        val webSettings = webView.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.domStorageEnabled = true
        webSettings.displayZoomControls = false
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            webSettings.saveFormData = true
        }
        webView.webViewClient = WebClient()
        // Remove all cookies, then set the device cookies
        try {
            // Existing cookies are cleared through asynchronous removals whose callbacks only log.
            // Three cookies are then set for the fixed site: two carry the device id, and
            // news_mobile is 0 on tablets and 1 otherwise. Any failure is printed, and the WebView
            // still runs.
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(RemoveAllCookiesCallback)
            cookieManager.removeSessionCookies(RemoveSessionCookiesCallback)
            cookieManager.setAcceptCookie(true)
            val domain = "https://news.site.example/"
            val newsMobile = if (resources.getBoolean(R.bool.isTablet)) 0 else 1
            // Falls back to "0" when the device-id lookup throws.
            var deviceId = "0"
            try {
                deviceId = Dorrivo.getDeviceId(this)
            } catch (e: Exception) {
                Logger.logDebug("Get device id error")
            }

            cookieManager.setCookie(domain, "__zi=$deviceId; domain=.site.example;")
            cookieManager.setCookie(domain, "news_mobile=$newsMobile; domain=.site.example;")
            cookieManager.setCookie(domain, "DORRIVO_DEVICEID=$deviceId; domain=.site.example;")

            cookieManager.setAcceptThirdPartyCookies(webView, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        webView.webChromeClient = object : WebChromeClient() {
            // Handled on the UI thread. All requested resources are granted only to an https
            // origin on the fixed host with no explicit port (port -1), and every other origin is
            // denied.
            override fun onPermissionRequest(request: PermissionRequest) {
                this@WebViewActivity.runOnUiThread {
                    val origin = request.origin
                    if (origin.scheme == "https" && origin.host == "news.site.example" && origin.port == -1) {
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }
            }
        }
    }

    /**
     * Both callback objects only log the result of the matching cookie removal.
     */
    private object RemoveAllCookiesCallback : ValueCallback<Boolean> {

        override fun onReceiveValue(aBoolean: Boolean?) {
            Logger.logDebug("removeAllCookies ${aBoolean!!}")
        }

    }

    private object RemoveSessionCookiesCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
            Logger.logDebug("removeSessionCookies ${value!!}")
        }
    }

    internal inner class WebClient : WebViewClient() {

        /**
         * Hides the progress bar and shows the page's own title, replacing any TITLE extra set at
         * start.
         */
        override fun onPageFinished(view: WebView, url: String?) {
            progressBar.visibility = View.GONE
            val pageTitle = view.title
            titleView.text = pageTitle
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
            isPageStarted = true
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            Logger.logError("onReceivedError $error")
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse?) {
            Logger.logError("onReceivedHttpError $errorResponse")
            super.onReceivedHttpError(view, request, errorResponse)
        }

        /**
         * SSL errors are cancelled silently once any page has started loading. Before that, a
         * dialog explains the primary error, and both buttons cancel the load; Cancel also hides
         * the progress bar and closes the activity. Touches outside don't dismiss the dialog, so
         * one button must be chosen.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
            if (isPageStarted) {
                handler?.cancel()
            } else {
                val errorBuilder = AlertDialog.Builder(this@WebViewActivity).create()
                val msg: String
                when (error?.primaryError) {
                    SslError.SSL_NOTYETVALID -> msg = "The certificate is not yet valid."
                    SslError.SSL_EXPIRED -> msg = "The certificate has expired."
                    SslError.SSL_IDMISMATCH -> msg = "The certificate Hostname mismatch."
                    SslError.SSL_UNTRUSTED -> msg = "The certificate authority is not trusted."
                    else -> msg = "SSL Certificate error."

                }
                val errors = msg
                errorBuilder.setTitle("SSL Certificate Error")
                errorBuilder.setMessage(errors)
                errorBuilder.setButton(DialogInterface.BUTTON_POSITIVE, "OK"
                ) { _, _ -> handler?.cancel() }
                errorBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel"
                ) { _, _ ->
                    handler?.cancel()
                    progressBar.visibility = View.GONE
                    finish()
                }

                errorBuilder.setCanceledOnTouchOutside(false)

                errorBuilder.show()
            }
        }

        /**
         * Both overloads defer to setUrlIfWebLink. If it throws, returning true blocks the load.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return try {
                setUrlIfWebLink(url)
            } catch (e: Exception) {
                Logger.logException(e)
                true
            }

        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return try {
                setUrlIfWebLink(request.url?.toString())
            } catch (e: Exception) {
                Logger.logException(e)
                true
            }

        }
    }

    /**
     * URLs matching Patterns.WEB_URL are recorded as currentUrl and return false, so the WebView
     * loads them itself. Any other string, such as a custom-scheme link, returns true, and the
     * WebView doesn't load it.
     */
    private fun setUrlIfWebLink(url: String?): Boolean {
        val isWebLink: Boolean
        if (Patterns.WEB_URL.matcher(url).matches()) {
            currentUrl = url
            isWebLink = false
        } else {
            isWebLink = true
        }
        return isWebLink
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ColorDrawable(0) gives the window a fully transparent background.
        window.setBackgroundDrawable(ColorDrawable(0))
        setSwipeEnabled(true)
        observeViewModel()
        initViews()
        setupWebView()
        initMoreOptions()
        initIntentData()
        ActivityHelper.setup(this)
    }

    /**
     * The up arrow calls the base back handling directly, skipping the WebView history. Every item
     * is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> super.onBackPressed()
        }
        return true
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        try {
            // Asks the page to stop window.localStream if the page defined one. Script errors are
            // logged.
            webView.evaluateJavascript("if(window.localStream){window.localStream.stop();}", null)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Before going back, currentUrl is set to the previous history entry, so copy, share and open
     * act on the page being returned to. Example: history [A, B] with currentIndex 1 sets
     * currentUrl to A, then goBack shows A. With no WebView history, back is handled by the
     * activity as usual.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            val backForwardList = webView.copyBackForwardList()
            if (backForwardList != null && backForwardList.currentIndex > 0) {
                val historyItem = backForwardList.getItemAtIndex(backForwardList.currentIndex - 1)
                currentUrl = historyItem.url
            }
            webView.goBack()
        } else {
            super.onBackPressed()
        }

    }
}
