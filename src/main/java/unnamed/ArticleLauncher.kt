/*
 * Turns article-like models from several sources (Article, ArticleContentItem, NewsItem, Article2,
 * or a bare id and URL) into explicit intents that start VideoActivity, ArticleActivity or
 * WebViewActivity, and also opens the Play Store listing and a text share chooser. Most open
 * methods first choose between an in-app reader and the web view, mostly from isNative and
 * meta.isWebView, then pick the video or article screen from meta.isVideo. Reader intents share
 * string-keyed extras: ARTICLE_ID, CONTENT_URL, CONTENT_FILTER, TITLE and the category trio
 * CATE_NAME, CATE_ID and SLUG. The Article-based web-view paths clear redirectUrl and post a
 * MessageHistoryEvent on the default EventBus before starting the web view. The object keeps no
 * state of its own, so its methods can be called in any order.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import com.ralravel.znews.ui.activity.articledetail.video.VideoActivity
import com.ralravel.znews.ui.activity.webview.WebViewActivity

/**
 * Shared navigation helpers for opening articles, web pages, the store listing and the share sheet.
 */
object ArticleLauncher {

    /**
     * Opens an article in the article or video screen, passing the position view and its optional index.
     * Articles that are neither native nor web-view articles open in the web view; for those a
     * MessageHistoryEvent is sent first.
     */
    fun openArticle(activity: Activity, article: Article?, position: String?, index: Int? = null) {
        // Safe calls make a null article fail both tests, so a null argument takes the web-view
        // branch; with a non-null article, either flag being true is enough to use an in-app
        // screen.
        if (article?.isNative == true || article?.meta?.isWebView == true) {
            val intent = Intent()
            // The branch condition can only hold for a non-null article, so article!! here does
            // not throw; the intent has no target class yet, which is set below once meta.isVideo
            // has been checked.
            intent.putExtra("ARTICLE_ID", article!!.id)
            intent.putExtra("CONTENT_URL", article.url)
            intent.putExtra("CONTENT_FILTER", article.adFilter)
            // POSITION_VIEW is passed through as given, null included, while POSITION_VIEW_INDEX
            // is left off entirely when index is null rather than stored as a default.
            intent.putExtra("POSITION_VIEW", position)
            if (index != null) {
                intent.putExtra("POSITION_VIEW_INDEX", index)
            }
            intent.putExtra("TITLE", article.title)
            if (!article.categories.isNullOrEmpty()) {
                // CATE_NAME is taken from the first category before the loop, but CATE_ID and SLUG
                // come from the last category whose id equals categoryId, falling back to the
                // first. Example: categories [id 1 'World', id 5 'Tech'] with categoryId 5 give
                // CATE_NAME 'World', CATE_ID '5' and Tech's slug.
                var originalCate = article.categories!![0]
                intent.putExtra("CATE_NAME", originalCate.name)
                for (category in article.categories!!) {
                    if (category.id == article.categoryId) {
                        originalCate = category
                    }
                }
                // The id is converted with toString, so CATE_ID is stored as a String extra
                // whatever the id's own type.
                intent.putExtra("CATE_ID", originalCate.id.toString())
                intent.putExtra("SLUG", originalCate.slug)
            }
            // A null meta, or a meta whose isVideo is false, falls through to ArticleActivity.
            if (article.meta != null && article.meta!!.isVideo) {
                intent.setClass(activity, VideoActivity::class.java)
            } else {
                intent.setClass(activity, ArticleActivity::class.java)
            }
            activity.startActivity(intent)
        } else {
            if (article != null) {
                // redirectUrl is cleared on the caller's own Article object before it is posted,
                // so the change stays on that object after this call returns.
                article.redirectUrl = null
                EventBus.getDefault().post(MessageHistoryEvent(article))
            }
            // With a null article no event is posted and the web view still starts, with null
            // CONTENT_URL and TITLE extras.
            val i = Intent(activity, WebViewActivity::class.java)
            i.putExtra("CONTENT_URL", article?.url)
            i.putExtra("TITLE", article?.title)
            activity.startActivity(i)
        }
    }

    /**
     * Opens an article from a home/feed data item (ArticleContentItem), using the item's content.
     */
    fun openFeedItem(activity: Activity, item: ArticleContentItem?) {
        // Both !! operators throw NullPointerException when the item or its content is null, so
        // callers must pass an item that has content.
        val content = item!!.content!!
        // Only isNative is checked here. Neither meta.isWebView nor meta.isVideo is looked at,
        // and no POSITION_VIEW is sent.
        if (content.isNative) {
            val intent = Intent(activity, ArticleActivity::class.java)
            intent.putExtra("ARTICLE_ID", content.id)
            intent.putExtra("CONTENT_URL", content.url)
            intent.putExtra("CONTENT_FILTER", content.filter)
            intent.putExtra("TITLE", content.title)
            if (!content.categories.isNullOrEmpty()) {
                var originalCate = content.categories!![0]
                intent.putExtra("CATE_NAME", originalCate.name)
                for (category in content.categories!!) {
                    if (category.id == content.categoryId) {
                        originalCate = category
                    }
                }
                intent.putExtra("CATE_ID", originalCate.id.toString())
                intent.putExtra("SLUG", originalCate.slug)
            }
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, WebViewActivity::class.java)
            // A null url is sent as an empty string here, whereas openArticle passes null through.
            intent.putExtra("CONTENT_URL", content.url ?: "")
            intent.putExtra("TITLE", content.title)
            activity.startActivity(intent)
        }
    }

    /**
     * Opens an article from a related-news item (NewsItem).
     * Handles video vs. article via meta; a null item opens the web view.
     */
    fun openRelatedItem(activity: Activity, newsItem: NewsItem?) {
        // A null newsItem, or one that is neither native nor web-view, takes the web-view
        // branch.
        if (newsItem != null && (newsItem.isNative || newsItem.meta?.isWebView == true)) {
            val intent: Intent
            // The video and article intents differ only in their target class and in
            // POSITION_VIEW, which only the video branch sets, always to 'articledetail'.
            if (newsItem.meta != null && newsItem.meta!!.isVideo) {
                intent = Intent(activity, VideoActivity::class.java)
                // ARTICLE_ID is sent as newsItem.id.toString(), so it is a String extra, like the
                // one openArticleById sends.
                intent.putExtra("ARTICLE_ID", newsItem.id.toString())
                intent.putExtra("CONTENT_URL", newsItem.url)
                intent.putExtra("CONTENT_FILTER", newsItem.filter)
                intent.putExtra("POSITION_VIEW", "articledetail")
                intent.putExtra("TITLE", newsItem.title)
                if (!newsItem.categories.isNullOrEmpty()) {
                    var originalCate = newsItem.categories!![0]
                    intent.putExtra("CATE_NAME", originalCate.name)
                    for (category in newsItem.categories!!) {
                        if (category.id == newsItem.categoryId) {
                            originalCate = category
                        }
                    }
                    intent.putExtra("CATE_ID", originalCate.id.toString())
                    intent.putExtra("SLUG", originalCate.slug)
                }
                activity.startActivity(intent)
            } else {
                intent = Intent(activity, ArticleActivity::class.java)
                intent.putExtra("ARTICLE_ID", newsItem.id.toString())
                intent.putExtra("CONTENT_URL", newsItem.url)
                intent.putExtra("CONTENT_FILTER", newsItem.filter)
                intent.putExtra("TITLE", newsItem.title)
                if (!newsItem.categories.isNullOrEmpty()) {
                    var originalCate = newsItem.categories!![0]
                    intent.putExtra("CATE_NAME", originalCate.name)
                    for (category in newsItem.categories!!) {
                        if (category.id == newsItem.categoryId) {
                            originalCate = category
                        }
                    }
                    intent.putExtra("CATE_ID", originalCate.id.toString())
                    intent.putExtra("SLUG", originalCate.slug)
                }
                activity.startActivity(intent)
            }
        } else {
            val i = Intent(activity, WebViewActivity::class.java)
            // newsItem may be null on this branch, so the URL falls back to an empty string and
            // TITLE may be null.
            i.putExtra("CONTENT_URL", newsItem?.url ?: "")
            i.putExtra("TITLE", newsItem?.title)
            activity.startActivity(i)
        }
    }

    /** Opens an article by pre-extracted string ID and URL; an empty ID opens the web view. */
    fun openArticleById(activity: Activity, articleId: String, url: String?) {
        // Only emptiness is tested: a whitespace-only id still goes to ArticleActivity, and
        // neither branch sends TITLE or category extras.
        if (articleId.isNotEmpty()) {
            val intent = Intent(activity, ArticleActivity::class.java)
            intent.putExtra("ARTICLE_ID", articleId)
            intent.putExtra("CONTENT_URL", url)
            activity.startActivity(intent)
        } else {
            val i = Intent(activity, WebViewActivity::class.java)
            i.putExtra("CONTENT_URL", url)
            activity.startActivity(i)
        }
    }

    /**
     * Opens an article from a [Context]. No POSITION_VIEW is set, and the web view gets no TITLE.
     */
    fun openArticleFromContext(context: Context, article: Article?) {
        // Same decision and extras as openArticle, minus POSITION_VIEW, with startActivity called
        // on the given Context instead of an Activity.
        if (article?.isNative == true || article?.meta?.isWebView == true) {
            val intent = Intent()
            intent.putExtra("ARTICLE_ID", article!!.id)
            intent.putExtra("CONTENT_URL", article.url)
            intent.putExtra("CONTENT_FILTER", article.adFilter)
            intent.putExtra("TITLE", article.title)
            if (!article.categories.isNullOrEmpty()) {
                var originalCate = article.categories!![0]
                intent.putExtra("CATE_NAME", originalCate.name)
                for (category in article.categories!!) {
                    if (category.id == article.categoryId) {
                        originalCate = category
                    }
                }
                intent.putExtra("CATE_ID", originalCate.id.toString())
                intent.putExtra("SLUG", originalCate.slug)
            }
            if (article.meta != null && article.meta!!.isVideo) {
                intent.setClass(context, VideoActivity::class.java)
            } else {
                intent.setClass(context, ArticleActivity::class.java)
            }
            context.startActivity(intent)
        } else {
            if (article != null) {
                article.redirectUrl = null
                EventBus.getDefault().post(MessageHistoryEvent(article))
            }
            val i = Intent(context, WebViewActivity::class.java)
            i.putExtra("CONTENT_URL", article?.url)
            context.startActivity(i)
        }
    }

    /** Opens an [Article2] in the video or article screen, chosen by its meta. */
    fun openArticleWithItem(activity: Activity, article: Article2) {
        // There is no native or web-view check, so an Article2 never opens in the web view.
        val intent = Intent()
        // ARTICLE_ID is the id converted with toString, and CONTENT_FILTER comes from filter
        // rather than from adFilter as in the Article-based methods.
        intent.putExtra("ARTICLE_ID", article.id.toString())
        intent.putExtra("CONTENT_URL", article.url)
        intent.putExtra("CONTENT_FILTER", article.filter)
        intent.putExtra("TITLE", article.title)
        if (!article.categories.isNullOrEmpty()) {
            var originalCate = article.categories!![0]
            intent.putExtra("CATE_NAME", originalCate.name)
            for (category in article.categories!!) {
                if (category.id == article.categoryId) {
                    originalCate = category
                }
            }
            intent.putExtra("CATE_ID", originalCate.id.toString())
            intent.putExtra("SLUG", originalCate.slug)
        }
        if (article.meta != null && article.meta!!.isVideo) {
            intent.setClass(activity, VideoActivity::class.java)
        } else {
            intent.setClass(activity, ArticleActivity::class.java)
        }
        activity.startActivity(intent)
    }

    /**
     * Opens an article from a [Context]; the web view is started in a new task (FLAG_ACTIVITY_NEW_TASK).
     */
    fun openArticleNewTask(context: Context, article: Article) {
        // article is non-null here, so this is openArticleFromContext's test without safe calls:
        // isNative, or a non-null meta whose isWebView is true.
        if (article.isNative || (article.meta != null && article.meta!!.isWebView)) {
            val intent = Intent()
            intent.putExtra("ARTICLE_ID", article.id)
            intent.putExtra("CONTENT_URL", article.url)
            intent.putExtra("CONTENT_FILTER", article.adFilter)
            intent.putExtra("TITLE", article.title)
            if (!article.categories.isNullOrEmpty()) {
                var originalCate = article.categories!![0]
                intent.putExtra("CATE_NAME", originalCate.name)
                for (category in article.categories!!) {
                    if (category.id == article.categoryId) {
                        originalCate = category
                    }
                }
                intent.putExtra("CATE_ID", originalCate.id.toString())
                intent.putExtra("SLUG", originalCate.slug)
            }
            if (article.meta != null && article.meta!!.isVideo) {
                intent.setClass(context, VideoActivity::class.java)
            } else {
                intent.setClass(context, ArticleActivity::class.java)
            }
            // addFlags keeps any flags the intent already has and adds FLAG_ACTIVITY_NEW_TASK, so
            // the reader screen is started as a new task from whatever Context is passed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            // Unlike the nullable variants, the history event is posted on every web-view open
            // here, since article cannot be null.
            article.redirectUrl = null
            EventBus.getDefault().post(MessageHistoryEvent(article))
            val intent = Intent(context, WebViewActivity::class.java)
            // setFlags replaces any flags already on the intent. Both branches start with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // No TITLE is sent to the web view on this path, only the URL.
            intent.putExtra("CONTENT_URL", article.url)
            context.startActivity(intent)
        }
    }

    /** Opens a generic web page in WebViewActivity (no history event sent). */
    fun openWebPage(activity: Activity, url: String?, title: String?) {
        // Unlike the article paths, no MessageHistoryEvent is posted and no redirectUrl is
        // touched; a null url or title is passed through as a null extra.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("CONTENT_URL", url)
        intent.putExtra("TITLE", title)
        activity.startActivity(intent)
    }

    /** Opens the app's Play Store listing, falling back to browser if Play Store is not available. */
    fun openStoreListing(activity: Activity) {
        // The market: URI needs an installed app that handles it; when none does, startActivity
        // throws ActivityNotFoundException and the catch opens the same listing over https.
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.ralravel.znews")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            // The https URL names the same package id, so a browser can show the same listing.
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps" + "/details?id=com.ralravel.znews")
                )
            )
        }
    }

    /**
     * Shares text using the system share chooser.
     * No-ops silently if text is null/blank or an exception occurs.
     */
    fun shareText(context: Context, text: String?, subject: String?) {
        // trim with it <= ' ' drops every character at or below a space, including tabs and
        // newlines, so text such as ' \n' counts as blank and no chooser is shown.
        if (text != null && text.trim { it <= ' ' }.isNotEmpty()) {
            try {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.setType("text/plain")
                // A null subject is still put as EXTRA_SUBJECT; only text is checked before
                // sharing.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                sendIntent.putExtra(Intent.EXTRA_TEXT, text)
                // The chooser title comes from the znp_txt_select_app string resource, and
                // wrapping the intent in a chooser makes the user pick the receiving app each
                // time.
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.znp_txt_select_app)))
            } catch (ignored: Exception) {
            }
        }
    }
}
