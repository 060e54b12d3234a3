/*
 * Shows the launch screen, optionally a full-page welcome ad with a skip countdown, then routes to
 * the next screen. onCreate reads the launch intent, then either waits briefly and routes, or
 * binds views and loads the ad. A load failure, load timeout, close click or auto-skip each reach
 * proceed(), which calls navigateNext() to start a target activity and finish. The three countdown
 * timers share the paused flag: while paused they store what is left in pendingSkipTime,
 * pendingAutoSkipTime or proceedOnResume, and onResume restarts or acts on those values. Routing
 * tries, in order, a push notification payload, a widget article, a VIEW deep link, and home.
 */
package com.ralravel.znews.ui.activity.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.transition.AutoTransition
import androidx.transition.Transition
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsBannerSize
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsVideoStage
import com.ralravel.znews.R
import com.ralravel.znews.data.models.notification.PushNotificationEntity
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import com.ralravel.znews.ui.activity.articledetail.video.VideoActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import com.ralravel.znews.ui.activity.webview.WebViewActivity
import com.ralravel.znews.widgets.CustomTextView
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject
import unnamed.AdConfigParser
import unnamed.AppPreferences
import unnamed.Article
import unnamed.ArticleLauncher
import unnamed.EmbedUrlHelper
import unnamed.Logger
import unnamed.ReloadHelper
import unnamed.TrackingUrlBuilder
import androidx.transition.TransitionManager
import unnamed.ViewModelFactory
import unnamed.WelcomeAdData
import unnamed.dpToPx

class SplashActivity : DaggerAppCompatActivity() {

    /**
     * Counts down the seconds before the ad can be closed; when it ends, it starts the auto-skip
     * timer.
     */
    private var skipTimer: CountDownTimer? = null
    /**
     * Limits how long the ad may take to load; it is cancelled as soon as loading finishes or
     * fails.
     */
    private var adsTimeoutTimer: CountDownTimer? = null
    /**
     * Moves on by itself after the skip countdown unless the user is engaged with the ad.
     */
    private var autoSkipTimer: CountDownTimer? = null
    private var adsConfig: WelcomeAdData? = null
    private var adsBanner: ZAdsBanner? = null
    private var adsBannerHolder: FrameLayout? = null
    private lateinit var parentView: RelativeLayout
    private lateinit var iconLogo: ImageView
    private lateinit var counterTextView: CustomTextView
    private lateinit var skippableView: View
    /**
     * Created lazily by whichever path first posts a delayed callback.
     */
    private var handler: Handler? = null
    /**
     * Blocks only the auto-skip; the close button still works while this is true.
     */
    private var adsInteracted = false
    private var paused = false
    private var notificationData: PushNotificationEntity? = null
    private var startedFromViewIntent = false
    /**
     * Set by the ad listener so that returning from the ad's click-through moves on instead of
     * showing the ad again.
     */
    private var adsClicked = false

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var viewModel: ReloadHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        // Replaces the injected instance with one scoped to this activity, so readIntentData uses
        // the provider's instance.
        viewModel = ViewModelProvider(this, viewModelFactory)[ReloadHelper::class.java]
        setContentView(R.layout.znp_splash_activity)
        readIntentData()

        // A notification or deep link opened on top of an existing task skips the ad and routes
        // after 500 ms. Views are not bound on this path, but the pending timer values stay -1, so
        // onResume never touches them.
        if (!this.isTaskRoot && (notificationData != null || startedFromViewIntent)) {
            resetState()
            if (handler == null) {
                handler = Handler()
            }
            handler!!.postDelayed(object : Runnable {
                override fun run() {
                    navigateNext()
                }
            }, 500)
        } else {
            bindViews()
            checkAdsOrProceed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops timer callbacks that would otherwise update views or start activities after
        // destruction.
        skipTimer?.cancel()
        adsTimeoutTimer?.cancel()
        autoSkipTimer?.cancel()
    }

    override fun onPause() {
        // Running timers read this on their next tick or finish and park their remaining time
        // instead of acting.
        paused = true
        adsBanner?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()

        // The load timeout ran out while paused, so its deferred proceed() runs now and nothing is
        // restarted.
        if (proceedOnResume) {
            proceedOnResume = false
            paused = false
            proceed()
            return
        }

        // The user is back from the ad's click-through, so go on rather than resume the ad.
        if (paused && adsClicked) {
            paused = false
            proceed()
        } else {
            paused = false
            adsBanner?.onResume()
            var skipStarted = false
            // -1 means nothing is pending; 0 is a real value that restarts a zero-length timer,
            // which finishes at once.
            if (pendingSkipTime > -1) {
                startSkipCountdown(pendingSkipTime)
                pendingSkipTime = -1
                skipStarted = true
            }
            if (pendingAutoSkipTime > -1) {
                // When only the auto-skip was pending, the skip countdown had already ended, so
                // the close label is restored.
                if (!skipStarted) {
                    counterTextView.text = getString(R.string.znp_close_ads)
                }
                startAutoSkipTimer(pendingAutoSkipTime)
                pendingAutoSkipTime = -1
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Same return-from-click check as onResume.
        if (paused && adsClicked) {
            proceed()
        } else {
            adsBanner?.onStart()
        }
    }

    override fun onStop() {
        adsBanner?.onStop()
        super.onStop()
    }

    override fun onBackPressed() {
        // Back is ignored so the splash cannot be dismissed before routing.
        return
    }

    private fun proceed() {
        resetState()
        navigateNext()
    }

    /**
     * A value of -1 or less takes the skip time from the ad config, or 1 second if there is none;
     * an explicit value resumes a paused countdown.
     */
    private fun startSkipCountdown(secondToShow: Int = -1) {
        Logger.debug("startSkipCountdown")
        skipTimer?.cancel()
        var skipTime = secondToShow
        if (skipTime <= -1) {
            skipTime = adsConfig?.skipTime() ?: 1
        }
        skipTimer = object : CountDownTimer(skipTime * 1000L, 1000) {
            override fun onFinish() {
                counterTextView.text = getString(R.string.znp_close_ads)
                startAutoSkipTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Example: paused with 3,400 ms left stores 3, and onResume restarts a 3-second
                // countdown.
                if (paused) {
                    pendingSkipTime = (millisUntilFinished / 1000).toInt()
                    skipTimer?.cancel()
                    return
                }
                // Integer division truncates, so 4,999 ms shows as 4.
                val seconds = millisUntilFinished / 1000
                if (seconds.toInt() <= 0) {
                    counterTextView.text = getString(R.string.znp_close_ads)
                    return
                }
                counterTextView.text = "" + seconds.toInt().toString()
            }
        }
        skipTimer?.start()
    }

    /**
     * Same sentinel rule as startSkipCountdown, using the config's auto-skip time.
     */
    private fun startAutoSkipTimer(secondToShow: Int = -1) {
        autoSkipTimer?.cancel()
        var autoSkipTime = secondToShow
        if (autoSkipTime <= -1) {
            autoSkipTime = adsConfig?.autoSkipTime() ?: 1
        }
        // The 10-second tick interval means a pause is often seen first in onFinish, not in
        // onTick.
        autoSkipTimer = object : CountDownTimer(autoSkipTime * 1000L, 10000) {
            override fun onFinish() {
                if (paused) {
                    // Storing 0 makes onResume start a zero-length timer, so the auto-skip
                    // decision runs right after returning.
                    pendingAutoSkipTime = 0
                    return
                }
                if (!adsInteracted) {
                    proceed()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                if (paused) {
                    pendingAutoSkipTime = (millisUntilFinished / 1000).toInt()
                    autoSkipTimer?.cancel()
                    return
                }
                Logger.debug("autoSkip " + (millisUntilFinished / 1000).toInt())
            }
        }
        autoSkipTimer?.start()
    }

    private fun checkAdsOrProceed() {
        // A null preference value falls back to ads enabled.
        val isAdsEnabled = AppPreferences.instance.getBooleanOrDefault("ADS", true) ?: true
        adsConfig = AdConfigParser.instance.parseWelcomeAd()
        // Ads show only with a parsed config, ads enabled, and a plain launch; notification and
        // deep link launches go straight to routing.
        if (adsConfig != null && isAdsEnabled && notificationData == null && !startedFromViewIntent) {
            initAdsBanner()
        } else {
            postProceedDelayed()
        }
    }

    /**
     * The default waits 2 seconds on the plain logo screen when no ad is shown.
     */
    private fun postProceedDelayed(timeOut: Long = 2000) {
        if (handler == null) {
            handler = Handler()
        }
        resetState()
        // Removing the shared runnable first keeps a single pending proceed; for example, a close
        // click posting 100 ms replaces an earlier 300 ms post.
        handler?.removeCallbacks(proceedRunnable)
        handler?.postDelayed(proceedRunnable, timeOut)
    }

    private fun animateLogo() {
        val transition = AutoTransition()
        transition.addListener(SplashTransitionListener())
        // The transition must begin before the layout params change so that change is animated.
        TransitionManager.beginDelayedTransition(parentView, transition)

        layoutLogoBesideSkip()
    }

    private class SplashTransitionListener : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {

        }

        override fun onTransitionResume(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionStart(transition: Transition) {
        }

    }

    private fun readIntentData() {
        if (intent != null && intent.hasExtra("NOTIFICATION_DATA")) {
            try {
                // A missing or wrong parcel ends up in the catch and is only logged, leaving
                // notificationData null, so the launch is treated as a plain one.
                notificationData = this.intent?.getParcelableExtra("NOTIFICATION_DATA")
                        ?: throw TypeCastException("null cannot be cast to non-null type com.ralravel.znews.data.models.notification.PushNotificationEntity")
            } catch (e: Exception) {
                Logger.debug("Get notification data error: $e")
            }
        } else if (intent.action == Intent.ACTION_VIEW) {
            if (intent.data != null) {
                startedFromViewIntent = true
            }
        }
        viewModel.refreshSafely()
    }

    /**
     * Each branch starts at most one activity; the deep link branch finishes and returns early
     * because openSchemeIntent has already started one.
     */
    private fun navigateNext() {
        if (notificationData != null) {
            openNotificationTarget()
        } else if (intent != null && intent.hasExtra("WIDGET_DATA")) {
            val data = intent?.getSerializableExtra("WIDGET_DATA")
            if (data is Article) {
                ArticleLauncher.openArticleNewTask(this, data)
            }
        } else if (intent.action == Intent.ACTION_VIEW) {
            if (intent.data != null) {
                openSchemeIntent()
                finish()
                return
            }
            startActivity(Intent(this, HomeActivity::class.java))
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        finish()
    }

    private fun openNotificationTarget() {
        val bundleDeeplink = Intent()
        bundleDeeplink.putExtra("START_FROM_NOTIFICATION", true)
        // A missing article URL becomes an empty string before tracking parameters are added.
        bundleDeeplink.putExtra("CONTENT_URL", TrackingUrlBuilder.instance.appendTrackingParams(
            notificationData?.data?.articleUrl ?: ""))
        bundleDeeplink.putExtra("POSITION_VIEW", "notification")
        bundleDeeplink.putExtra("TITLE", notificationData?.data?.title)
        // Example: type 1 with isNative false matches no native case and falls to else, opening
        // the web view with CONTENT_URL.
        when {
            notificationData?.type == 1 && notificationData?.data?.isNative == true -> {
                bundleDeeplink.putExtra("ARTICLE_ID", notificationData?.data?.articleId)
                bundleDeeplink.setClass(this, ArticleActivity::class.java)
            }
            notificationData?.type == 3 && notificationData?.data?.isNative == true -> {
                bundleDeeplink.putExtra("ARTICLE_ID", notificationData?.data?.articleId ?: "")
                bundleDeeplink.setClass(this, VideoActivity::class.java)
            }
            notificationData?.type == 2 -> {
                bundleDeeplink.setClass(this, WebViewActivity::class.java)
            }
            notificationData?.type == 4 -> {
                val platform = notificationData?.data?.platform
                // A missing version code counts as 0, so it always takes the comparison branch
                // when the platform names android.
                val versionCode = notificationData?.data?.versionCode ?: 0L
                if (platform != null && platform.contains("android") && versionCode < 202105011) {
                    // Older app versions are sent to the given link or to the store page
                    bundleDeeplink.action = Intent.ACTION_VIEW
                    val url = notificationData?.data?.articleUrl
                    if (!url.isNullOrEmpty()) {
                        bundleDeeplink.data = Uri.parse(url)
                    } else {
                        bundleDeeplink.data =
                            Uri.parse("https://play.google.com/store/apps/details?id=com.ralravel.znews")
                    }
                } else {
                    bundleDeeplink.setClass(this, WebViewActivity::class.java)
                }
            }
            notificationData?.type == 5 -> {
                bundleDeeplink.putExtra("ARTICLE_ID", notificationData?.data?.articleId)
                bundleDeeplink.setClass(this, ArticleActivity::class.java)
            }

            else -> {
                bundleDeeplink.setClass(this, WebViewActivity::class.java)
            }
        }
        startActivity(bundleDeeplink)
    }

    private fun openSchemeIntent() {
        val data = getIntent()?.dataString
        // An empty id, like a missing path, sends the user home below.
        val articleId = this.intent?.dataString?.let { EmbedUrlHelper.extractArticleId(it) }
                ?: ""

        val bundleDeeplink = Intent()
        bundleDeeplink.putExtra("START_FROM_SCHEME_HOST", this.intent?.data?.host)
        bundleDeeplink.putExtra("POSITION_VIEW", "schemehost")
        bundleDeeplink.putExtra("SCHEME_VALUE", getIntent()?.dataString)

        val pieces = getIntent()?.data?.pathSegments
        if (pieces.isNullOrEmpty() || articleId.isEmpty()) {
            // No path or no article id: open home
            bundleDeeplink.setClass(this, HomeActivity::class.java)
            startActivity(bundleDeeplink)
            return
        }

        // The first path segment picks the screen; for a path of /video/abc it is "video".
        when (pieces[0]) {
            "video" -> {
                bundleDeeplink.putExtra("CONTENT_URL", data)
                bundleDeeplink.putExtra("ARTICLE_ID", articleId)
                bundleDeeplink.setClass(this, VideoActivity::class.java)
            }
            "link" -> {
                bundleDeeplink.putExtra(
                    "CONTENT_URL",
                    TrackingUrlBuilder.instance.appendTrackingParams(data ?: ""))
                bundleDeeplink.setClass(this, WebViewActivity::class.java)
            }
            "post" -> {
                bundleDeeplink.putExtra("CONTENT_URL", data)
                bundleDeeplink.putExtra("ARTICLE_ID", articleId)
                bundleDeeplink.setClass(this, ArticleActivity::class.java)
            }
            else -> {
                bundleDeeplink.setClass(this, HomeActivity::class.java)
            }
        }
        startActivity(bundleDeeplink)
    }

    private fun layoutLogoBesideSkip() {
        // Shrink the logo to 50dp height, keep its ratio and align it with the skip view
        val logoParams = iconLogo.layoutParams as RelativeLayout.LayoutParams
        val logoHeight = dpToPx(50, this).toInt()
        logoParams.height = logoHeight
        // Keeps the aspect ratio: a 300 by 100 px logo at 100 px target height gets 100 * 300 /
        // 100 = 300 px width. The logo must already be measured with a nonzero height, since the
        // ratio divides by it.
        logoParams.width = logoHeight * iconLogo.width / iconLogo.height
        // A value of 0 removes the centering rule so the two alignment rules take effect.
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        logoParams.addRule(RelativeLayout.ALIGN_TOP, skippableView.id)
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, skippableView.id)
        iconLogo.layoutParams = logoParams
    }

    private fun hideSystemUi() {
        val decorView: View? = window?.decorView
        // Reapplied on each resume, on top of the layout flag set in onCreate.
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    private fun bindViews() {
        parentView = findViewById(R.id.znp_sc_parent)
        skippableView = findViewById(R.id.znp_sc_v_skippable)
        counterTextView = findViewById(R.id.znp_sc_tv_counter)
        iconLogo = findViewById(R.id.znp_sc_logo)
        counterTextView.setOnClickListener {
            val text = getString(R.string.znp_close_ads)
            // Clicks do nothing until the countdown has switched the label to the close text.
            if (text == counterTextView.text.trim()) {
                // Disabling the label keeps a repeated tap from posting proceed again.
                counterTextView.isEnabled = false
                autoSkipTimer?.cancel()
                postProceedDelayed(100)
            }
        }

        adsBannerHolder = findViewById(R.id.zAdsBannerHolder)
    }

    private fun initAdsBanner() {
        adsBanner = ZAdsBanner(this, null)
        // The banner must be attached before its parent can be read for sizing.
        adsBannerHolder!!.addView(adsBanner)
        // Measure ads size
        val container = adsBanner?.parent as View
        adsBanner?.setAdsSize(ZAdsBannerSize.FULL_PAGE)
        adsBanner?.initAdsSize(container.width, container.height)
        adsBanner?.setAdsContentId("v1_app_other_welcome")
        adsBanner?.setAdsAutoRefresh(false)
        adsBanner?.setAdsZoneId(adsConfig?.zoneId())
        adsBanner?.setAdsListener(object : ZAdsListener() {
            override fun onAdsLoadFailed(error: Int) {
                Logger.debug("onAdsLoadFailed $error")
                adsTimeoutTimer?.cancel()
                skipTimer?.cancel()
                // Skips the ad and moves on after a short delay.
                postProceedDelayed(300)
            }

            override fun onAdsLoadFinished() {
                Logger.debug("onAdsLoadFinished")
                adsTimeoutTimer?.cancel()
                // The skip control is shown only once an ad has loaded, so the countdown starts
                // with the ad.
                skippableView.visibility = View.VISIBLE
                startSkipCountdown()
                animateLogo()

                adsBanner?.show()
            }

            override fun onAdsInteracted() {
                Logger.debug("onAdsInteracted")
                adsInteracted = true
            }

            override fun onAdsClicked() {
                super.onAdsClicked()
                Logger.debug("onAdsClicked")
                adsClicked = true
            }

            override fun onAdsVideoStage(stage: ZAdsVideoStage) {
                Logger.debug("onAdsVideoStage")
                if (stage == ZAdsVideoStage.AUTO_PLAY) {
                    adsInteracted = true
                } else if (stage == ZAdsVideoStage.COMPLETED) {
                    // A finished video clears the engagement flag, so the auto-skip can move on
                    // again.
                    adsInteracted = false
                }
            }
        })
        adsBanner?.loadAds()
        startAdsTimeoutTimer()
    }

    private fun startAdsTimeoutTimer() {
        // Created once per activity; a missing config gives a zero-length timeout that finishes
        // immediately.
        if (adsTimeoutTimer == null) {
            adsTimeoutTimer = object : CountDownTimer((adsConfig?.timeoutTime() ?: 0) * 1000L, 1000) {
                override fun onFinish() {
                    skipTimer?.cancel()
                    if (paused) {
                        // Defers to onResume so no activity is started while paused.
                        proceedOnResume = true
                        return
                    }
                    proceed()
                }

                override fun onTick(millisUntilFinished: Long) {}
            }
            adsTimeoutTimer?.start()
        }
    }

    private fun resetState() {}

    /**
     * Kept as one instance so removeCallbacks in postProceedDelayed can match the earlier post.
     */
    private val proceedRunnable = Runnable { proceed() }

    /**
     * Seconds left on the skip countdown when it was paused, or -1 when nothing is pending.
     */
    private var pendingSkipTime = -1

    private var pendingAutoSkipTime = -1

    /**
     * Set when the load timeout finishes while paused; onResume clears it and proceeds.
     */
    private var proceedOnResume = false

}
