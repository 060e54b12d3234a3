package com.ralravel.znews.ui.activity.home

import com.ralravel.znews.waitFor

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.articlelisting.ArticleListingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.Article
import unnamed.ArticleListFragment
import unnamed.CategoryMenuFragment
import unnamed.MenuFragment
import unnamed.NewsListAdapter

/** The Video tab lists videos and the Latest tab articles from the stand-in server; a listing link opens its category. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeTabsTest {
    private val host = AppHost()

    @After fun tearDown() = host.close()

    private fun lists(f: Fragment): List<ArticleListFragment> = f.childFragmentManager.fragments.flatMap {
        (if (it is ArticleListFragment) listOf(it) else emptyList()) + lists(it)
    }

    private fun filled(f: ArticleListFragment) =
        (f.view?.findViewById<RecyclerView>(R.id.znp_af_rv_comment_list)?.adapter?.itemCount ?: 0) > 0

    private fun shown(f: ArticleListFragment) = (f.view?.findViewById<RecyclerView>(R.id.znp_af_rv_comment_list)?.adapter as NewsListAdapter?)
        ?.let { a -> (0 until a.itemCount).mapNotNull { a.getItem(it) as? Article }.filter { it.adZoneId == null } }.orEmpty()

    @Test fun videoTabListsVideosAndLatestTabArticles() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.home_bottom_navigation_view)
        for ((item, tab, path) in listOf(Triple(R.id.menu_video, CategoryMenuFragment::class.java, "/api/videos?"),
                Triple(R.id.menu_newest, MenuFragment::class.java, "/api/latest?"))) {
            nav.selectedItemId = item
            // The tab's first page, its newest list (the resumed one)
            var newest = emptyList<Article>()
            waitFor("$path list") {
                newest = activity.supportFragmentManager.fragments.filterIsInstance(tab).flatMap(::lists).filter { it.isResumed }.flatMap(::shown)
                newest.isNotEmpty()
            }
            assertEquals(path, item == R.id.menu_video, newest.all { it.meta?.isVideo == true })
            waitFor(path) { host.news.requests.any { it.contains(path) } }
        }
    }

    @Test fun listingLinkOpensItsCategory() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("znews://cate?id=13"))
        val app = RuntimeEnvironment.getApplication()
        assertEquals(ArticleListingActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(ArticleListingActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<ArticleListFragment>().single()
        assertEquals(13, list.requireArguments().getInt("CATE_ID"))
        waitFor("category list") { filled(list) }
        waitFor("category request") { host.news.requests.any { it.contains("/api/category?") && it.contains("id=13") } }
    }
}
