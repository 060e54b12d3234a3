/*
 * Hosts the app's four bottom-navigation tabs in a pager that cannot be swiped, and coordinates
 * them with stored preferences, EventBus messages and a login flow. onCreate reads an optional
 * SCHEME_VALUE extra to pick the starting tab, builds the pager and a red-dot view for each tab,
 * wires the listeners and syncs the Firebase token. onResume then checks dark mode, update
 * prompts, tab dots and authentication. Selecting a tab writes a "<Fragment>_LOAD" timestamp, and
 * refreshTabDots later compares it with a 30-minute interval. Authentication is gated by
 * viewModel.isLoaded and hasSchemeValue, and onPause cancels the delayed autoLogoutRunnable.
 */
package com.ralravel.znews.ui.activity.home

import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.ui.activity.base.HomeViewModelActivity
import com.ralravel.znews.widgets.ControlSwipeViewPager
import org.json.JSONObject
import unnamed.AppPreferences
import unnamed.ArticleLauncher
import unnamed.ArticleListFragment
import unnamed.AuthUtils
import unnamed.AvatarData
import unnamed.HighlightFragment
import unnamed.JsonUtils
import unnamed.MenuFragment
import unnamed.MessageEvent
import unnamed.SettingFragment
import unnamed.TabPagerAdapter
import unnamed.ToastHelper
import unnamed.CategoryMenuFragment
import unnamed.f34
import unnamed.i34
import unnamed.j34
import unnamed.k34
import com.google.firebase.iid.InstanceIdResult
import unnamed.Logger
import unnamed.o34
import unnamed.p34

internal class HomeActivity : HomeViewModelActivity() {

    /**
     * These four are assigned in initViews, which onCreate calls before setupListeners; reading
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: TabPagerAdapter
    private lateinit var viewPager: ControlSwipeViewPager
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var refreshContentView: View
    override fun getLayoutId(): Int = R.layout.znp_ma_main_activity
    override fun getToolbarId(): Int? = null

    /**
     * Set in initViews only when the navigation view has at least one child, taken from its first
     * child.
     */
    private var bottomNavigationMenuView: BottomNavigationMenuView? = null
    /**
     * Time of the back press that showed the exit toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Shared index of the pager page and the navigation item: 0 home, 1 video, 2 newest, 3
     * setting. It matches the order of the adapter's fragments and the branches in openCurrentTab.
     */
    private var currentTabIndex = 0
    /**
     * True when the activity was started with a SCHEME_VALUE extra. The activity then skips both
     * loadMenus and tryZaloAuthentication.
     */
    private var hasSchemeValue = false

    private var zaloAuthListener: j34? = null
    private var zaloProfileListener: o34? = null
    /**
     * Set from outside through setAwaitingHighlightRefresh. The next time the home item is
     * selected, the flag is cleared and a 120002 message is posted to HighlightFragment.
     */
    private var awaitingHighlightRefresh = false
    /**
     * Handler() with no looper binds to the thread that constructs the activity, which is the main
     * thread.
     */
    private val handler = Handler()
    /**
     * Sets isLoaded first, so tryZaloAuthentication and loadMenus are not run again. The re-login
     * checks below apply only while AuthUtils.isLoggedIn() is true.
     */
    private val autoLogoutRunnable = Runnable {
        viewModel.isLoaded = true
        if (AuthUtils.isLoggedIn()) {
            val currentTime = System.currentTimeMillis()
            val logoutTime = AppPreferences.getLong("TIME_LOG_OUT") ?: 0L
            val loginTime =
                AppPreferences.getLong("TIME_LOG_IN") ?: 0L
            // Re-login happens when no login time is stored, or when a logout time exists and
            // Global.timeLogout has passed since it, or otherwise when Global.timeLogin has passed
            // since login. For example, loginTime 1,000, logoutTime 0 and timeLogin 500 re-log at
            // any time from 1,500 on. loginWithZalo stores a new login time, which restarts this
            // window.
            if (loginTime == 0L) {
                loginWithZalo()
            } else if (logoutTime > 0) {
                if (currentTime >= logoutTime + Global.timeLogout) {
                    loginWithZalo()
                }
            } else if (currentTime >= loginTime + Global.timeLogin) {
                loginWithZalo()
            }
        }
    }

    /**
     * Switches the pager to the chosen tab's index without animation and returns true so the item
     * shows as selected. An unknown id returns false and leaves the selection unchanged.
     */
    private val navigationSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val view = bottomNavigationView.findViewById<View>(item.itemId)
            view?.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        }
        when (item.itemId) {
            R.id.menu_home -> {
                currentTabIndex = 0
                viewPager.setCurrentItem(currentTabIndex, false)
                if (isAwaitingHighlightRefresh()) {
                    setAwaitingHighlightRefresh(false)
                    EventBus.getDefault()
                        .post(
                            MessageEvent(
                                120002,
                                HighlightFragment::class.java.simpleName
                            )
                        )
                }
                true
            }
            R.id.menu_video -> {
                currentTabIndex = 1
                viewPager.setCurrentItem(currentTabIndex, false)
                // Recording the open time restarts the 30-minute window that refreshTabDots
                // checks, and the dot is hidden now instead of at the next onResume.
                AppPreferences.putLong(
                    CategoryMenuFragment::class.java.simpleName +
                            "_LOAD",
                    System.currentTimeMillis()
                )
                updateTabDot(R.id.menu_video, false)
                true
            }
            R.id.menu_newest -> {
                currentTabIndex = 2
                viewPager.setCurrentItem(currentTabIndex, false)
                AppPreferences.putLong(
                    MenuFragment::class.java.simpleName +
                            "_LOAD",
                    System.currentTimeMillis()
                )
                updateTabDot(R.id.menu_newest, false)
                true
            }
            R.id.menu_setting -> {
                currentTabIndex = 3
                viewPager.setCurrentItem(currentTabIndex, false)
                true
            }
            else -> false
        }
    }

    /**
     * Reselecting the current item does not change the page; openCurrentTab posts that tab's
     * 120001 message instead.
     */
    private val navigationReselectedListener = BottomNavigationView.OnNavigationItemReselectedListener { openCurrentTab() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setupListeners()
        syncFirebaseToken()
        // initViews has already made its own SCHEME_VALUE check to choose the start tab, so this
        // flag only gates loading and authentication.
        hasSchemeValue = intent != null && intent.hasExtra("SCHEME_VALUE")
        // Menus load only on a normal launch and only while isLoaded is false. The authentication
        // flow also sets isLoaded.
        if (!hasSchemeValue && !viewModel.isLoaded) viewModel.loadMenus()
    }

    override fun onPause() {
        super.onPause()
        // A pending autoLogoutRunnable is cancelled so it cannot fire while the activity is
        // paused. If isLoaded is still false, tryZaloAuthentication can post it again on resume.
        handler.removeCallbacks(autoLogoutRunnable)
    }

    override fun onResume() {
        super.onResume()
        val newDarkMode = AppPreferences.getDarkMode()
        // If the stored dark mode differs from the activity's darkMode, the activity is recreated
        // and the rest of onResume is skipped, because the new instance runs it.
        if (newDarkMode != null && newDarkMode != darkMode) {
            recreate()
        } else {
            SettingFragment.setFirstResume(true)
            // Check update
            checkAppUpdate()
            // Reset tab state
            refreshTabDots()
            // The refresh view applies to page 0 only, so it is hidden whenever another page is
            // showing.
            if (viewPager.currentItem != 0) {
                setRefreshVisible(false)
            }
            // Try to authenticate
            tryZaloAuthentication()
        }
    }

    override fun onBackPressed() {
        val delay: Long = 2000
        // Two presses within 2,000 ms move the task to the background rather than finishing the
        // activity. For example, presses at 10,000 and 11,500 ms exit, since 10,000 + 2,000 >
        // 11,500. openCurrentTab runs first, so the visible tab still receives its 120001 message.
        if (lastBackPressTime + delay > System.currentTimeMillis()) {
            openCurrentTab()
            moveTaskToBack(true)
        } else {
            ToastHelper.showToastRes(R.string.znp_msg_double_tap_to_exit)
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result, with its request code, result code and data, is passed on to
        // p34.f.m together with this activity.
        p34.f.m(this, requestCode, resultCode, data)
    }

    private fun tryZaloAuthentication() {
        // Try to authenticate
        if (!hasSchemeValue && !viewModel.isLoaded && AppPreferences.getUserData().isEmpty() && AuthUtils.isNetworkAvailable()) {
            try {
                p34.f?.k(object : f34() {
                    override fun a(resultCode: Int) {
                        // Result code 1 schedules autoLogoutRunnable after 3,000 ms. Any other
                        // code marks the activity loaded, so later resumes skip this branch.
                        if (resultCode == 1) {
                            handler.postDelayed(autoLogoutRunnable, 3000)
                        } else {
                            viewModel.isLoaded = true
                        }
                    }
                })
            } catch (e: Exception) {
                Logger.d(e)
            }
        }
    }

    private fun loginWithZalo() {
        try {
            // The login time is stored before the calls, so autoLogoutRunnable measures
            // Global.timeLogin from this attempt even if the calls throw.
            AppPreferences.putLong("TIME_LOG_IN", System.currentTimeMillis())
            p34.f.n()
            // zaloAuthListener is assigned in setupListeners, which onCreate runs before any
            // resume or delayed runnable can reach this point.
            p34.f.a(this, i34.APP, zaloAuthListener)
        } catch (e: Exception) {
            Logger.c("Authenticate Zalo error: $e")
        }
    }

    fun refreshUserOrNotifyLogin() {
        if (AuthUtils.isLoggedIn()) {
            viewModel.saveUserData()
        } else {
            ToastHelper.showToastRes(R.string.znp_msg_error)
        }
    }

    private fun openCurrentTab() {
        // Pages 1 and 2 both post to the ArticleListFragment name. Any index outside 0 to 3 posts
        // nothing.
        when (currentTabIndex) {
            0 -> EventBus.getDefault().post(MessageEvent(120001, HighlightFragment::class.java.simpleName))
            1, 2 -> EventBus.getDefault().post(MessageEvent(120001, ArticleListFragment::class.java.simpleName))
            3 -> EventBus.getDefault().post(MessageEvent(120001, SettingFragment::class.java.simpleName))
            else -> {
            }
        }
    }

    fun isAwaitingHighlightRefresh(): Boolean {
        return awaitingHighlightRefresh
    }

    fun setAwaitingHighlightRefresh(awaitingHighlightRefresh: Boolean) {
        this.awaitingHighlightRefresh = awaitingHighlightRefresh
    }

    private fun setTabDotVisible(tab: BottomNavigationItemView?, isShowNotify: Boolean) {
        try {
            // initViews stores the dot view as a tag under R.id.viewDot. A null tab, or a tab
            // without that tag, is left unchanged.
            if (tab?.getTag(R.id.viewDot) is View) {
                (tab?.getTag(R.id.viewDot) as View).visibility = if (isShowNotify) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    private fun refreshTabDots() {
        try {
            // A tab shows its dot when it has not been opened for 30 minutes
            val notifyInterval: Long = 1800000
            val lastLoadVideoTime = AppPreferences.getLong(CategoryMenuFragment::class.java.simpleName + "_LOAD") ?: 0L
            updateTabDot(R.id.menu_video, System.currentTimeMillis() - lastLoadVideoTime > notifyInterval)
            val lastLoadNewsTime = AppPreferences.getLong(MenuFragment::class.java.simpleName + "_LOAD") ?: 0L
            updateTabDot(R.id.menu_newest, System.currentTimeMillis() - lastLoadNewsTime > notifyInterval)
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    private fun updateTabDot(menuId: Int, isShowNotify: Boolean) {
        // Maps a menu id to the matching child position in the menu view, which follows the menu's
        // item order. Any other id keeps -1 and yields a null tab.
        var childIndex = -1
        when (menuId) {
            R.id.menu_home -> childIndex = 0
            R.id.menu_video -> childIndex = 1
            R.id.menu_newest -> childIndex = 2
            R.id.menu_setting -> childIndex = 3
            else -> {
            }
        }
        val tab = if (childIndex == -1) null else bottomNavigationMenuView?.getChildAt(childIndex) as BottomNavigationItemView
        setTabDotVisible(tab, isShowNotify)
    }

    fun setRefreshVisible(visible: Boolean) {
        // Posting to the UI thread lets other threads call this. The view shows only while the
        // home item is selected, so a request for true on another tab still hides it.
        runOnUiThread {
            if (visible && bottomNavigationView.selectedItemId == R.id.menu_home) {
                refreshContentView.visibility = View.VISIBLE
            } else {
                refreshContentView.visibility = View.GONE
            }
        }
    }

    private fun initViews() {
        // Only the three prefixes are matched, and any other value starts on tab 0. The video and
        // latest branches stamp their _LOAD time the same way selecting the tab does, so their
        // dots start hidden.
        if (intent != null && intent.hasExtra("SCHEME_VALUE")) {
            // Receive custom URL value passed to the activity
            var schemeMenuIndex = 0
            val schemeValue = intent?.getStringExtra("SCHEME_VALUE")
            when {
                schemeValue?.startsWith("https://portal.example/home") == true -> {
                    schemeMenuIndex = 0
                }
                schemeValue?.startsWith("https://portal.example/video") == true -> {
                    AppPreferences.putLong(CategoryMenuFragment::class.java.simpleName + "_LOAD", System.currentTimeMillis())
                    schemeMenuIndex = 1
                }
                schemeValue?.startsWith("https://portal.example/latest") == true -> {
                    AppPreferences.putLong(MenuFragment::class.java.simpleName + "_LOAD", System.currentTimeMillis())
                    schemeMenuIndex = 2
                }
            }
            currentTabIndex = schemeMenuIndex
        }

        viewPager = findViewById(R.id.znp_ha_view_pager)
        bottomNavigationView = findViewById(R.id.home_bottom_navigation_view)
        refreshContentView = findViewById(R.id.znp_v_refresh_news)

        // Adds one red-dot view to each item view and keeps it as a tag, so setTabDotVisible can
        // reach it without searching the children.
        if (bottomNavigationView.childCount > 0) {
            val topNavigationViewContainer = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
            bottomNavigationMenuView = topNavigationViewContainer

            val bottomMenuCount: Int = topNavigationViewContainer.childCount
            for (i in 0 until bottomMenuCount) {
                val iconContainer = bottomNavigationMenuView!!.getChildAt(i) as BottomNavigationItemView
                // Inflating with attachToRoot false uses the parent only for layout params; the
                // next line's addView attaches the dot.
                val tvNotify = LayoutInflater.from(this).inflate(R.layout.tab_noti_reddot, iconContainer, false)
                iconContainer.addView(tvNotify)
                iconContainer.setTag(R.id.viewDot, tvNotify)
            }
        }

        val fragmentManager = supportFragmentManager
        adapter = TabPagerAdapter(fragmentManager)
        adapter.addFragmentId(TabPagerAdapter.tabFirst)
        adapter.addFragmentId(TabPagerAdapter.tabSecond)
        adapter.addFragmentId(TabPagerAdapter.tabThird)
        adapter.addFragmentId(TabPagerAdapter.tabFourth)

        // Swiping is disabled, so the page changes only through setCurrentItem calls from the
        // navigation listener and initViews.
        viewPager.setPagingEnabled(false)
        viewPager.adapter = adapter
        viewPager.currentItem = currentTabIndex
        viewPager.offscreenPageLimit = 0

        // The matching menu item is checked directly, because setting the pager's current item
        // does not update the navigation view.
        val menuItem = bottomNavigationView.menu.getItem(currentTabIndex)
        menuItem.isChecked = true
        setRefreshVisible(false)
    }

    private fun setupListeners() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Only page selection is handled: moving to any page other than 0 hides the
                // refresh view.
                if (position != 0) setRefreshVisible(false)
            }
        })

        // A click hides the refresh view and, when page 0 is showing, posts message 120005 to
        // HighlightFragment.
        refreshContentView.setOnClickListener {
            setRefreshVisible(false)
            if (viewPager.currentItem == 0) {
                EventBus.getDefault().post(MessageEvent(120005, HighlightFragment::class.java.simpleName))
            }
        }

        bottomNavigationView.setOnNavigationItemSelectedListener(navigationSelectedListener)
        bottomNavigationView.setOnNavigationItemReselectedListener(navigationReselectedListener)

        // Callback receiving the Zalo user profile
        zaloProfileListener = object : o34() {
            override fun a(jsonObject: JSONObject?) {
                // Get data from JSONObject(object contains id, display name, profile picture URL..)
                try {
                    // Only a profile that has a name field is saved. The avatar falls back to ""
                    // when picture, data or url is missing.
                    if (jsonObject?.has("name") == true) {
                        val userData = AvatarData()
                        userData.id = jsonObject.optString("id", "")
                        userData.name = jsonObject.optString("name", "")
                        userData.avatar = jsonObject.optJSONObject("picture")?.optJSONObject("data")?.optString("url", "") ?: ""

                        val userDataJson = JsonUtils.toJson(userData)
                        AppPreferences.putString2("USER_DATA", userDataJson)
                        ToastHelper.showToast(getString(R.string.znp_msg_login_success, userData.name))
                        // The stored JSON is parsed back into a new AvatarData with Gson, and that
                        // object travels with the 120016 message to SettingFragment.
                        val userDataParsed = Gson().fromJson(userDataJson, AvatarData::class.java)
                        EventBus.getDefault().post(MessageEvent(120016, SettingFragment::class.java.simpleName, userDataParsed))
                    }
                } catch (e: Exception) {
                    Logger.c("Load zalo user profile failed")
                }
            }
        }

        zaloAuthListener = object : j34() {
            override fun b(errorCode: Int, message: String?) {
                super.b(errorCode, message)
                Logger.c("onAuthenError")
            }

            // When the OAuth step completes, requests the profile fields in Global.zaloFields
            // through zaloProfileListener. That listener is assigned above, before this one is
            // created.
            override fun f(oauthResponse: k34?) {
                super.f(oauthResponse)
                Logger.c("onGetOAuthComplete")
                try {
                    p34.f.h(this@HomeActivity, zaloProfileListener, Global.zaloFields)
                } catch (e: Exception) {
                    Logger.d(e)
                }
            }
        }
    }

    private fun syncFirebaseToken() {
        try {
            val deviceToken = AppPreferences.getString2("CURRENT_FB_TOKEN")
            Logger.c("onNewToken: %s", "Token id: " + if (deviceToken.isNullOrEmpty()) "" else "***")
            // The token is fetched only when none is stored. The success listener is scoped to
            // this activity, so Play Services drops it once the activity stops.
            if (deviceToken.isNullOrEmpty()) {
                FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener(this) { instanceIdResult ->
                        Observable.just(instanceIdResult)
                            .observeOn(Schedulers.computation())
                            .subscribeOn(Schedulers.computation())
                            .doOnNext(object : Consumer<InstanceIdResult> {
                                override fun accept(result: InstanceIdResult) {
                                    try {
                                        val token = AppPreferences.getString2("CURRENT_FB_TOKEN")
                                        val pnid = AppPreferences.getString2("ZNP_PNID")
                                        // The token is saved and sent to fetchPnid when the pnid
                                        // or stored token is empty or the token has changed, but
                                        // only for a logged-in user. In every other case nothing
                                        // is written.
                                        if (pnid.isNullOrEmpty() || token.isNullOrEmpty() || token != instanceIdResult.token) {
                                            if (AuthUtils.isLoggedIn()) {
                                                AppPreferences.putString2("CURRENT_FB_TOKEN", instanceIdResult.token)
                                                viewModel.fetchPnid(instanceIdResult.token)
                                            }
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                            }).subscribe()
                    }
            }
        } catch (e: Exception) {
        }
    }

    private fun checkAppUpdate() {
        try {
            // The skip flag is written by showUpdateDialog's negative button when the update is
            // not forced.
            val ignoreUpdateBetaToday = AppPreferences.getBooleanOrDefault("IGNORE_UPDATE_202105011", false) ?: false
            val userProfile = AppPreferences.getUser()
            val updateInfo = userProfile?.app?.android
            val updateModel = updateInfo?.latest ?: "0"
            // A latest value above 202105011 prompts an update. A forced update always shows, and
            // otherwise the dialog shows only until the user skips it. A missing value defaults to
            // "0", while a non-numeric value throws and is logged.
            if (updateModel.toInt() > 202105011) {
                if ((updateInfo?.isForceUpdated == true) || !ignoreUpdateBetaToday) {
                    showUpdateDialog(updateInfo?.isForceUpdated, updateInfo?.message)
                }
            }
        } catch (e: Exception) {
            Logger.c("Check update error")
        }
    }

    private fun showUpdateDialog(forced: Boolean?, message: String?) {
        @Suppress("NAME_SHADOWING")
        val message = if (message.isNullOrEmpty()) getString(R.string.znp_msg_update_new_version) else message
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setCancelable(false)
        // The update button finishes this activity and then opens the store listing.
        builder.setPositiveButton(R.string.znp_btn_update, DialogInterface.OnClickListener { dialog, _ ->
            dialog.cancel()
            finish()
            ArticleLauncher.openStoreListing(this)
        })
        // On a forced update the negative button reads close and ends the activity. Otherwise it
        // reads skip and stores the flag that checkAppUpdate reads.
        val skipTitle = if (forced == true) getText(R.string.znp_btn_close) else getText(R.string.znp_btn_skip)
        builder.setNegativeButton(skipTitle, DialogInterface.OnClickListener { dialog, _ ->
            try {
                dialog.cancel()
                if (forced == true) {
                    finish()
                } else {
                    AppPreferences.putBoolean("IGNORE_UPDATE_202105011", true)
                }
            } catch (e: Exception) {
                Logger.c("Action failed")
            }
        })
        val dialog = builder.create()
        // The dialog cannot be dismissed by back or by an outside touch, so one of the two buttons
        // must be pressed.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
