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
import unnamed.ArticleListFragment
import unnamed.CategoryMenuFragment
import unnamed.MenuFragment

/** The Video and Latest tabs fill a category's list from the stand-in server; a listing link opens its category. */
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

    @Test fun videoAndLatestTabsShowACategoryList() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.home_bottom_navigation_view)
        for ((item, tab, path) in listOf(Triple(R.id.menu_video, CategoryMenuFragment::class.java, "/api/videos?"),
                Triple(R.id.menu_newest, MenuFragment::class.java, "/api/category?"))) {
            nav.selectedItemId = item
            waitFor("$path list") {
                activity.supportFragmentManager.fragments.filterIsInstance(tab).any { lists(it).any(::filled) }
            }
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
