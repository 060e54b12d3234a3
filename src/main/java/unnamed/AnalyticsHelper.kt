/*
 * Reports a user's choice of an article or a video to Firebase Analytics as a SELECT_CONTENT
 * event. Each select method fills a Bundle with the item's id, title and category name, plus a
 * content type of "article" or "video". logArticle and logVideo only delegate to those methods.
 */
package unnamed

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralravel.znews.application.ZingNewsApplication

object AnalyticsHelper {

    fun logArticleSelect(newsItem: Article2, categoryName: String) {
        // Any exception from getting the analytics instance or logging the event is caught and
        // passed to Logger.d, so a failed report never reaches the caller.
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(ZingNewsApplication.instance())
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, newsItem.id.toString())
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, newsItem.title)
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "article")
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, categoryName)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }
        catch (e: Exception) {
           Logger.d(e)
        }
    }

    /**
     * Sends the same event as logArticleSelect; only the content type differs, which lets reports
     * separate videos from articles.
     */
    fun logVideoSelect(newsItem: Article2, categoryName: String) {
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(ZingNewsApplication.instance())
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, newsItem.id.toString())
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, newsItem.title)
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, categoryName)
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }
        catch (e: Exception) {
            Logger.d(e)
        }
    }


    fun logArticle(newsItem: Article2, categoryName: String) {
        AnalyticsHelper.logArticleSelect(newsItem, categoryName)
    }

    fun logVideo(newsItem: Article2, categoryName: String) {
        AnalyticsHelper.logVideoSelect(newsItem, categoryName)
    }
}
