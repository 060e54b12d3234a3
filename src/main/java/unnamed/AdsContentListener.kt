/*
 * Routes ad click urls into an in-app web view activity. onAdsContentHandler is the entry point.
 * For an ad item whose tracking is on, it opens the url through openProxiedUrl, where tracking
 * params are added. Otherwise it opens only urls that start with http, through openUrl, and
 * returns false for the rest so the caller keeps handling them.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.dorrivo.ads.ZAdsListener
import com.ralravel.znews.ui.activity.webview.WebViewActivity
import java.lang.ref.WeakReference

class AdsContentListener(activity: Activity?, private val detailHolder: AdItem?) : ZAdsListener() {
    /**
     * Held weakly so the listener does not keep the activity alive.
     */
    private val activityRef: WeakReference<Activity?>

    init {
        activityRef = WeakReference(activity)
    }


    /**
     *
     * Open click url
     */
    fun openUrl(url: String?) {
        if (detailHolder?.adInfo != null) openProxiedUrl(url)
        else {
            val intent = Intent(activityRef.get(), WebViewActivity::class.java)
            intent.putExtra("CONTENT_URL", url)
            val activity = activityRef.get()
            activity?.startActivity(intent)
        }
    }

    /**
     *
     * Open url, with tracking params appended when tracking is enabled
     */
    fun openProxiedUrl(targetUrl: String?) {
        val intent = Intent(activityRef.get(), WebViewActivity::class.java)
        // With tracking off the url is passed on as it is, and a null url becomes an empty string.
        var url = if (detailHolder?.adInfo!!.isTrackingEnabled) {
            TrackingUrlBuilder.instance.appendTrackingParams(targetUrl ?: "")
        } else targetUrl ?: ""

        intent.putExtra("CONTENT_URL", url)

        activityRef.get()?.startActivity(intent)
    }

    override fun onAdsContentHandler(url: String?): Boolean {
        val adInfo = detailHolder?.adInfo
        return if (adInfo != null && adInfo.isTrackingEnabled) {
            openProxiedUrl(url)
            true
        } else {
            if (url.isNullOrEmpty()) false
            else {
                when {
                    url.trim().startsWith("http") || url.trim().startsWith("https") -> {
                        openUrl(url)
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
