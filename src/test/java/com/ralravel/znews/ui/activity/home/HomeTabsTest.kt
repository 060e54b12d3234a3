/*
 * Checks the home screen's Video and Latest tabs against the AppHost news server, drawing the
 * screen at phone size. For each tab it waits for the visible newest list and checks that the tab
 * requested its API path. It then checks the video-only rule, the tab strip's labels against the
 * stored menu, and that the category picker opens with laid-out rows. Other tests cover a tab
 * whose menu group is null, the time shown on a Video category's rows, and a listing deep link.
 * The deep-link test checks the category id, the bar sitting above the list, and the category
 * request. Lists are found by walking child fragment managers.
 */
package com.ralravel.znews.ui.activity.home

import com.ralravel.znews.waitFor

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.drawWindow
import com.ralravel.znews.ui.activity.articlelisting.ArticleListingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import unnamed.AppConfig
import unnamed.AppPreferences
import unnamed.Article
import unnamed.ArticleListFragment
import unnamed.ArticleTabFragment
import unnamed.Category2
import unnamed.CategoryMenuFragment
import unnamed.JsonUtils
import unnamed.MenuFragment
import unnamed.NewsListAdapter

/** The Video tab lists videos and the Latest tab articles from the stand-in server (drawn at the phone size), one tab a menu, a category's video rows with their time; a listing link opens its category; a tab whose menu is missing shows no data. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeTabsTest {
    /**
     * One host per test, closed in tearDown.
     */
    private val host = AppHost()

    @After fun tearDown() = host.close()

    /**
     * Recursively gathers every ArticleListFragment under f, in child order, including fragments
     * nested inside child fragments.
     */
    private fun lists(f: Fragment): List<ArticleListFragment> = f.childFragmentManager.fragments.flatMap {
        (if (it is ArticleListFragment) listOf(it) else emptyList()) + lists(it)
    }

    /**
     * True once the list's RecyclerView adapter has at least one item; false while the view or
     * adapter is missing.
     */
    private fun filled(f: ArticleListFragment) =
        (f.view?.findViewById<RecyclerView>(R.id.znp_af_rv_comment_list)?.adapter?.itemCount ?: 0) > 0

    /**
     * The Article items in the list's adapter, leaving out ad rows (those with an adZoneId) and
     * any other item types. It is empty while the view or adapter is absent.
     */
    private fun shown(f: ArticleListFragment) = (f.view?.findViewById<RecyclerView>(R.id.znp_af_rv_comment_list)?.adapter as NewsListAdapter?)
        ?.let { a -> (0 until a.itemCount).mapNotNull { a.getItem(it) as? Article }.filter { it.adZoneId == null } }.orEmpty()

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @Test fun videoTabListsVideosAndLatestTabArticles() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.home_bottom_navigation_view)
        // The menus count as loaded once AppPreferences holds a user config.
        waitFor("the menus") { AppPreferences.getUser() != null }
        // Each triple holds the bottom-navigation item, the fragment class it shows, and the API
        // path its newest list requests.
        for ((item, tab, path) in listOf(Triple(R.id.menu_video, CategoryMenuFragment::class.java, "/api/videos?"),
                Triple(R.id.menu_newest, MenuFragment::class.java, "/api/latest?"))) {
            nav.selectedItemId = item
            // The tab's first page, its newest list (the resumed one)
            var newest = emptyList<Article>()
            waitFor("$path list") {
                // Only resumed lists are kept, so the page on screen is checked rather than a
                // neighbouring page created in advance.
                newest = activity.supportFragmentManager.fragments.filterIsInstance(tab).flatMap(::lists).filter { it.isResumed }.flatMap(::shown)
                newest.isNotEmpty()
            }
            waitFor(path) { host.news.requests.any { it.contains(path) } }
            // The expected value is true only for the Video tab. For the Latest tab it is false,
            // so at least one listed article there must not be a video; the path is the failure
            // message.
            assertEquals(path, item == R.id.menu_video, newest.all { it.meta?.isVideo == true })
            // The category tabs scroll rather than cut their labels; the picker lists the categories.
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance(tab).single() as ArticleTabFragment<*>
            val page = fragment.requireView()
            // Drawing lays out the tab strip, so lineCount and layout are ready for the label
            // checks below.
            drawWindow(activity.window.decorView)
            val tabs = page.findViewById<TabLayout>(R.id.znp_lnf_title_tab_layout)
            // The newest page, then each menu once (the menus were loaded before the tab opened).
            val menus = JsonUtils.parseList(AppPreferences.getString2(fragment.menuKey)!!, Category2::class.java).map { it.name }
            // Expects the newest-page title first, then one tab per menu name, in the stored
            // order.
            assertEquals(listOf(activity.getString(R.string.znp_tab_newest)) + menus, (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" })
            for (i in 0 until tabs.tabCount) {
                // A tab view may hold several TextViews; the label is the single one that is
                // shown.
                val label = (0 until tabs.getTabAt(i)!!.view.childCount).map(tabs.getTabAt(i)!!.view::getChildAt).filterIsInstance<TextView>().single { it.isShown }
                // One line with no ellipsis means the label is not cut; the message is the label's
                // text.
                assertTrue(label.text.toString(), label.lineCount == 1 && label.layout.getEllipsisCount(0) == 0)
            }
            AppHost.resetClickTime()
            page.findViewById<View>(R.id.imvCategoryList).performClick()
            // The picker is found by the tag it was shown with.
            waitFor("the category picker") { activity.supportFragmentManager.findFragmentByTag("CategoryListDialogFragment") != null }
            val picker = activity.supportFragmentManager.findFragmentByTag("CategoryListDialogFragment") as DialogFragment
            drawWindow(picker.requireDialog().window!!.decorView)
            val rows = picker.requireView().findViewById<RecyclerView>(R.id.znp_pwp_location)
            // More than one row, with the first one given a height, shows that the picker's list
            // was laid out.
            assertTrue(rows.childCount > 1 && rows.getChildAt(0).height > 0)
            // Dismissed allowing state loss, so the loop's next tab starts without the dialog
            // open.
            picker.dismissAllowingStateLoss()
        }
    }

    // Menus that give the Latest tab no list (its group null) leave that tab on its no-data state.
    @Test fun aTabWithoutItsMenuShowsNoData() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor("the menus") { AppPreferences.getUser() != null }
        // Replaces the loaded config with one whose latest screen is null before the Latest tab is
        // opened.
        AppPreferences.setUser(Gson().fromJson("""{"screen":{"latest":null}}""", AppConfig::class.java))
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_navigation_view).selectedItemId = R.id.menu_newest
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<MenuFragment>().single()
        // The tab must settle on the NO_DATA state and hide its content view.
        waitFor("the no-data state") { tab.stateView.currentState == Global.ViewState.NO_DATA }
        assertEquals(View.GONE, tab.contentView.visibility)
    }

    // A category page (api/category) of the Video tab: each row shows its time, as the newest page's rows do.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @Test fun videoCategoryRowsShowTheirTime() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_navigation_view).selectedItemId = R.id.menu_video
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<CategoryMenuFragment>().single()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.znp_lnf_title_tab_layout)
        // Category tabs appear after the newest tab once the menus load; waiting for more than one
        // tab ensures index 1 exists.
        waitFor("the category tabs") { tabs.tabCount > 1 }
        // Index 1 is the first category after the newest page.
        tabs.getTabAt(1)!!.select()
        var times = emptyList<CharSequence>()
        waitFor("the category's rows") {
            // A CATE_ID other than 0 selects the category page's list rather than the newest
            // page's, and only the resumed one.
            val rows = lists(tab).singleOrNull { it.isResumed && it.requireArguments().getInt("CATE_ID") != 0 }?.view?.findViewById<RecyclerView>(R.id.znp_af_rv_comment_list)
            // Drawing each round lays out the RecyclerView, so its row views exist to be read.
            drawWindow(activity.window.decorView)
            times = rows?.let { l -> (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<TextView>(R.id.znp_vi_tv_time)?.text } }.orEmpty()
            times.isNotEmpty()
        }
        // Every row's time text must be non-empty; the message lists all the times read.
        assertTrue("$times", times.all { it.isNotEmpty() })
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @Test fun listingLinkOpensItsCategory() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("znews://cate?id=13"))
        val app = RuntimeEnvironment.getApplication()
        // The manifest must route this link to ArticleListingActivity.
        assertEquals(ArticleListingActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(ArticleListingActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<ArticleListFragment>().single()
        // The id from the link's query becomes the list's CATE_ID argument.
        assertEquals(13, list.requireArguments().getInt("CATE_ID"))
        waitFor("category list") { filled(list) }
        // The title and back bar on top, the list below it.
        drawWindow(activity.window.decorView)
        val (bar, box) = listOf(R.id.znp_ala_tool_bar, R.id.znp_ala_container).map { activity.findViewById<View>(it) }
        // Element [1] of getLocationInWindow is each view's top in window coordinates.
        val (barTop, boxTop) = listOf(bar, box).map { IntArray(2).also(it::getLocationInWindow)[1] }
        // The bar must end at or above the list's top. For example, a bar with top 0 and height 56
        // needs the list's top to be at least 56.
        assertTrue(bar.height > 0 && box.height > 0 && barTop + bar.height <= boxTop)
        waitFor("category request") { host.news.requests.any { it.contains("/api/category?") && it.contains("id=13") } }
    }
}
