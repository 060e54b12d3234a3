/*
 * Creates an ad banner on the main thread, configures and loads it, shows it, and hands it to a
 * caller's callback. loadBanner chains these as Rx steps. BannerConfigurer runs before
 * BannerShower because doOnSuccess actions run in the order they were added. WeakBannerCallback
 * delivers the banner last, and any failure goes to ErrorHandler instead.
 */
package unnamed

import io.reactivex.functions.Consumer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsBannerSize
import com.dorrivo.ads.ZAdsTracking
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

class BannerAdLoader(val context: Context) {

    object BannerShower : Consumer<ZAdsBanner> {
        override fun accept(t: ZAdsBanner) {
            t.show()
        }
    }

    /**
     * Holds the callback weakly so the subscription does not keep it alive; once it is collected,
     * the loaded banner is simply not delivered.
     */
    class WeakBannerCallback<T>(callback: BannerCallback<T>) : Consumer<T> {

        val callbackRef = WeakReference(callback)

        override fun accept(t: T) {
            callbackRef.get()?.onLoaded(t)
        }
    }

    class BannerConfigurer(
        val callback: BannerCallback<ZAdsBanner>,
        val zoneId: String,
        val articleInfo: AdTargetingEntity
    ) : Consumer<ZAdsBanner> {

        override fun accept(t: ZAdsBanner) {
            // Callbacks that are ArticleHeaderItem get R169_RECTANGLE; every other callback gets
            // MEDIUM_RECTANGLE.
            when (callback) {
                is ArticleHeaderItem -> t.setAdsSize(ZAdsBannerSize.R169_RECTANGLE)
                else -> t.setAdsSize(ZAdsBannerSize.MEDIUM_RECTANGLE)
            }
            t.setAdsZoneId(zoneId)
            t.setAdsAutoRefresh(false)
            t.setAdsTransitAnim(false)
            t.setAdsBackgroundColor(Color.TRANSPARENT)
            // The targeting bundle carries the article's id, content URL, category id and name,
            // and content filter.
            val bundle = Bundle()
            bundle.putString("topicid", articleInfo.articleId)
            bundle.putString("curl", articleInfo.contentUrl)
            bundle.putString("cateid", articleInfo.categoryId)
            bundle.putString("catename", articleInfo.categoryName)
            bundle.putString("content_filter", articleInfo.contentFilter)
            t.setAdsTargeting(bundle)
            // E.g. article id 123 gives the content id "v1_app_article_123".
            t.setAdsContentId("v1_app_article_${articleInfo.articleId}")
            // Inventory is reported for the zone before loadAds starts the request.
            ZAdsTracking.getInstance().haveAdsInventory(zoneId)
            t.loadAds()
        }
    }

    /**
     * Declared contravariant, so a callback for a supertype of ZAdsBanner can be passed where
     * BannerCallback<ZAdsBanner> is expected.
     */
    interface BannerCallback<in T> {
        fun onLoaded(data: T)
    }

    /**
     * The returned Disposable is not stored, so this chain cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    fun loadBanner(
        zone: String,
        trackingParams: AdTargetingEntity,
        item: BannerCallback<ZAdsBanner>
    ) {
        // The banner is a View, so subscribeOn puts its construction on the main thread.
        Single.fromCallable(Callable { ZAdsBanner(context, null as AttributeSet?) })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(BannerConfigurer(item, zone, trackingParams))
            .doOnSuccess(BannerShower)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WeakBannerCallback(item), ErrorHandler())
    }
}
