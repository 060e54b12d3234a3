/*
 * Checks how ArticleLauncher.openArticle routes an article. Native articles start ArticleActivity,
 * or VideoActivity when their meta is marked as video, and non-native articles start
 * WebViewActivity. Started intents are read back through the Robolectric shadow of a bare
 * activity, and each read consumes one intent. In the web case a temporary EventBus subscriber
 * counts the MessageHistoryEvent posts.
 */
package unnamed

import android.app.Activity
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import com.ralravel.znews.ui.activity.articledetail.video.VideoActivity
import com.ralravel.znews.ui.activity.webview.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleLauncherTest {

    /**
     * Two categories, ids 11 and 12, with categoryId 12. The first category and the matching one
     * therefore differ, and the extras show which one each value is taken from.
     */
    private fun article(native: Boolean, video: Boolean = false) = Article().apply {
        id = "1001"; url = "http://127.0.0.1/a.html"; title = "T"; adFilter = "f"; setNative(native)
        meta = ArticleMeta().apply { setVideo(video) }
        categories = arrayListOf(Category().apply { setId(11); name = "A" }, Category().apply { setId(12); name = "B"; slug = "b" })
        categoryId = 12
    }

    @Test
    fun nativeArticlesOpenTheirScreenAndOthersTheWebView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticleLauncher.openArticle(activity, article(true), "latestnews", 3)
        // nextStartedActivity removes the intent it returns, so each later read sees only
        // activities started after this one.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, opened.component?.className)
        assertEquals("1001", opened.getStringExtra("ARTICLE_ID"))
        assertEquals("f", opened.getStringExtra("CONTENT_FILTER"))
        // The position 3 comes from the last argument; the default of -1 in the read would show if
        // the extra were missing.
        assertEquals(3, opened.getIntExtra("POSITION_VIEW_INDEX", -1))
        // CATE_NAME from the first category, CATE_ID and SLUG from the one matching categoryId.
        assertEquals("A", opened.getStringExtra("CATE_NAME"))
        assertEquals("12", opened.getStringExtra("CATE_ID"))
        assertEquals("b", opened.getStringExtra("SLUG"))

        ArticleLauncher.openArticle(activity, article(true, video = true), "video")
        assertEquals(VideoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        val events = mutableListOf<MessageHistoryEvent>()
        val subscriber = object {
            @Subscribe fun on(event: MessageHistoryEvent) { events += event }
        }
        // Registered only around the web launch, so the single event counted below comes from that
        // call.
        EventBus.getDefault().register(subscriber)
        val web = article(false).apply { redirectUrl = "http://127.0.0.1/r" }
        ArticleLauncher.openArticle(activity, web, "history")
        EventBus.getDefault().unregister(subscriber)
        val opened2 = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened2.component?.className)
        assertEquals("http://127.0.0.1/a.html", opened2.getStringExtra("CONTENT_URL"))
        assertEquals(1, events.size)
        // After the launch the redirect URL is cleared, and the web view received the article's
        // own url, not the redirect.
        assertNull(web.redirectUrl)
    }
}
