/*
 * Opens the home and article screens against the host's ad server and checks the ad views once
 * they have content. waitFor is the shared loop for this. It returns the first non-null value
 * within fifteen seconds, pumping the main looper between tries, or fails naming what it waited
 * for. find and banners walk the view tree depth-first, for a text and for banner views. layOut
 * forces a measure and layout pass at 1080 px width so that rows further down the list bind.
 */
package com.ralravel.znews.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrivo.ads.ZAdsBanner
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.drawWindow
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import com.ralravel.znews.ui.activity.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.ArticleDetailAdapter
import unnamed.ArticleHeaderItem
import unnamed.BannerAdItem
import unnamed.HighlightAdapter
import unnamed.MastheadAdsViewHolder
import unnamed.SectionHeaderItem
import java.time.Duration

/** The app's ad slots, from its start, filled by the ad server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdSlotsAppTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @After fun stop() = host.close()

    /**
     * Each round tries the value first, so a ready value returns without waiting. Otherwise it
     * advances the looper clock by 50 ms and sleeps 20 ms of real time so work on other threads
     * can land.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        // Children are searched in order, and the first match found depth-first is returned.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @Test fun aNativeAdCardShowsInTheHomeFeedAndItsTapOpensTheAdsPage() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.znp_hlf_rv_data_list)
        val adapter = waitFor("the feed") { list.adapter as HighlightAdapter? }
        // The first SectionHeaderItem's index is taken as the slot. takeIf turns -1 (none yet)
        // into null, so waitFor keeps waiting.
        val slot = waitFor("an ad slot") { adapter.items.indexOfFirst { it is SectionHeaderItem }.takeIf { it >= 0 } }
        list.scrollToPosition(slot)
        // Each round draws the whole window before searching, so the scrolled-to card is laid out
        // and bound.
        val title = waitFor("the ad card") { drawWindow(home.window.decorView); find(list, "Ad headline") }
        // The headline lies inside its card.
        val card = list.findContainingItemView(title)!!
        // getDrawingRect gives the headline's rect in its own coordinates.
        // offsetDescendantRectToMyCoords moves it into the card's coordinates, so its bottom can
        // be compared with the card's height.
        val bounds = Rect().also { title.getDrawingRect(it); (card as ViewGroup).offsetDescendantRectToMyCoords(title, it) }
        assertTrue(bounds.bottom <= card.height)
        card.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component?.className)
        // A slash is added after the ad server's baseUrl, unlike the news server's baseUrl, which
        // is joined to paths directly.
        assertEquals(host.ads.baseUrl + "/landing/native-1", opened.getStringExtra("CONTENT_URL"))
    }

    /**
     * Exactly 1080 px wide and the given height. A tall height lets many rows bind at once.
     */
    private fun layOut(list: View, height: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
    }

    private fun banners(view: View): List<ZAdsBanner> = when (view) {
        is ZAdsBanner -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { banners(view.getChildAt(it)) }
        else -> emptyList()
    }

    // The masthead's banner loads after its row has bound, and shows there once it has loaded.
    @Test fun anArticlesMastheadBodyAndBottomBannersFill() {
        shadowOf(Looper.getMainLooper()).idle() // the app's start stores the remote settings' ad zones
        val intent = Intent(app, ArticleActivity::class.java).putExtra("ARTICLE_ID", "1001").putExtra("TITLE", "t")
        val article = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()
        val list = article.findViewById<RecyclerView>(R.id.znp_na_rv_article_info)
        val filled = waitFor("the banners") {
            layOut(list, 8000)
            // A banner counts as filled when it has exactly one child and its parent is shown.
            // takeIf yields null until exactly three are filled, so each round lays the list out
            // again and rechecks.
            banners(list).filter { it.childCount == 1 && (it.parent as View).isShown }.map { it.adsZoneId }.takeIf { it.size == 3 }
        }
        // The order follows the depth-first walk over the list's children.
        assertEquals(listOf("article_masthead", "article_banner_1", "article_bottom"), filled)
        // Its row, bound to an item without a banner and then to its own again, shows the banner.
        val masthead = banners(list).single { it.adsZoneId == "article_masthead" }
        val row = list.findContainingViewHolder(masthead) as MastheadAdsViewHolder
        // The row's item is kept before rebinding so the row can be bound back to it.
        val item = row.itemData
        row.bind(ArticleHeaderItem("other"))
        row.bind(item)
        assertTrue(masthead.isShown)
    }
}
