/*
 * Puts NewsListAdapter in a real RecyclerView and walks one page through it. The first page
 * arrives with its ad slot, then the loading footer appears, then the next page is appended. Last,
 * a native ad is filled into the slot and tapped. Views are laid out by hand with layout(), since
 * holders exist only for laid-out positions. The ad server from AppHost serves both the native ad
 * and its landing page.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The category list's adapter in an activity: a page with its ad slot, the loading row, the next page, and the slot's native ad. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NewsListAdapterTest {
    private val host = AppHost()
    private val server = host.ads
    private val app = RuntimeEnvironment.getApplication()

    @After fun stopServers() = host.close()

    /**
     * Articles numbered from from, e.g. page(5, 2) gives ids 5 and 6, titled Article 5 and Article
     * 6.
     */
    private fun page(from: Int, n: Int) = List(n) { i -> Article().apply { id = "${from + i}"; title = "Article ${from + i}" } }

    @Test fun aPageWithItsAdSlotPagesOnAndTheSlotShowsItsAdWhichOpensTheAdsPage() {
        waitForTheAppsAdSetup()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(list)
        val adapter = NewsListAdapter(firstItemLarge = true, requestManager = Glide.with(activity))
        list.adapter = adapter
        fun layout() {
            // 1080 px wide and up to 20000 tall, tall enough that every row is laid out and has a
            // holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, 20000)
        }
        fun holderAt(i: Int) = list.findViewHolderForAdapterPosition(i)

        // filterAds adds the ad slot to the four articles, giving five items.
        adapter.submitList(ArticleFilter.filterAds(page(1, 4)))
        layout()
        // Cover first, the sub-PR ad slot at 1 (empty until its ad loads), then plain rows.
        assertEquals(listOf(6, 8, 1, 1, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // The empty slot is GONE rather than a blank gap.
        assertEquals(View.GONE, holderAt(1)!!.itemView.visibility)

        // loadMore puts the loading row at position 5, after the five items.
        adapter.loadMore()
        assertEquals(true, adapter.isLoadingMore)
        layout()
        assert(holderAt(5) is LoadItemViewHolder)
        // The footer goes before the next page is added; the two new articles land at 5 and 6,
        // making 5 + 2 = 7 data items.
        adapter.removeLoadingFooter()
        adapter.addItems(page(5, 2))
        layout()
        assertFalse(adapter.isLoadingMore)
        assertEquals(7, adapter.dataCount)
        // Position 6 holds the second new article, Article 6.
        assertEquals("Article 6", holderAt(6)!!.itemView.findViewById<TextView>(R.id.znp_hni_tv_title).text.toString())

        val ad = ZAdsNative(app, "category_native_1")
        var loaded = false
        ad.setAdsListener(object : ZAdsListener() { override fun onAdsLoadFinished() { loaded = true } })
        ad.loadAds()
        waitFor("native ad") { loaded }
        // setAdItem fills the existing slot at 1 rather than adding a row.
        adapter.setAdItem(AdItem().apply { nativeAd = ad; coverUrl = ad.lanscapeCover })
        layout()
        val card = holderAt(1)!!.itemView
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("Ad headline", card.findViewById<TextView>(R.id.znp_hai_tv_title).text.toString())
        card.performClick()
        val opened: Intent = shadowOf(app).nextStartedActivity
        // The tap must open the ad's landing page on the ad server.
        assertEquals(server.baseUrl + "/landing/native-1", opened.dataString)
    }
}
