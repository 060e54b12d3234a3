/*
 * Base fragment that shows an article menu as tabs over a ViewPager, with one page per menu
 * category plus a leading newest page. Subclasses supply menuKey, which selects both where the
 * menu comes from and how a menu selection is applied. On first creation it injects dependencies,
 * switches to the activity-scoped MenuViewModel, builds its views and loads the menu off the main
 * thread, then fills the pager adapter in setupPages. A later menuLiveData value triggers another
 * load only while the adapter is empty. The inflated view is kept in anchorView and reused;
 * firstLoad turns false on reuse, so setup and loading are skipped.
 */
package unnamed

import dagger.android.support.AndroidSupportInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.constants.Global
import com.ralravel.znews.ui.activity.home.HomeActivity
import com.ralravel.znews.widgets.CustomFontTabLayout
import com.ralravel.znews.widgets.ScreenStateView
import javax.inject.Inject

abstract class ArticleTabFragment<T : BaseViewModel> : BaseAudioFragment() {
    abstract val menuKey: String

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var viewModel: MenuViewModel

    lateinit var titleTabLayout: CustomFontTabLayout
    lateinit var viewPager: ViewPager
    lateinit var stateView: ScreenStateView
    lateinit var contentView: View
    lateinit var pagerAdapter: ArticleTabPagerAdapter
    /**
     * Name of the last menu item applied by onMenuItemSelected; the empty start value means the
     * first selection always applies.
     */
    var currentMenuKey = ""
    val currentPageIndex
        get() = viewPager.currentItem

    /**
     * Cleared by onCreateView when anchorView already exists, so onViewCreated and
     * onActivityCreated skip view setup, injection and loading for a reused view.
     */
    var firstLoad = true

    /**
     * Rebuilds every page for one menu item: its own page first, with id 0 in category mode when
     * it has neither content nor data, then one page per child; the pager then returns to page 0.
     */
    private fun bindLatestMenuItem(menuItem: Category2) {
        pagerAdapter.clearPages()
        if (menuItem.content.isEmpty() && menuItem.data.isEmpty()) {
            pagerAdapter.addPage(
                ArticleTabPagerAdapter.PageData(
                    0,
                    true,
                    menuKey,
                    menuItem.name
                ), menuItem.name)
        } else {
            resolveCategoryId(menuItem.content, menuItem.data) { cateId, isCategory ->
                pagerAdapter.addPage(
                    ArticleTabPagerAdapter.PageData(
                        cateId,
                        isCategory,
                        menuKey,
                        menuItem.name
                    ), menuItem.name)
            }
        }
        menuItem.child?.forEachIndexed { index, child ->
            resolveCategoryId(child.content, child.data) { cateId, isCategory ->
                pagerAdapter.addPage(
                    ArticleTabPagerAdapter.PageData(
                        cateId,
                        isCategory,
                        menuKey,
                        pagerAdapter.getPageTitle(index).toString()
                    ), child.name)
            }
        }
        pagerAdapter.notifyDataSetChanged()
        viewPager.currentItem = 0
    }

    private fun initViews() {
        val rootView = anchorView!!
        contentView = rootView.findViewById(R.id.znp_lnf_content_view)
        titleTabLayout = rootView.findViewById(R.id.znp_lnf_title_tab_layout)
        viewPager = rootView.findViewById(R.id.znp_lnf_view_pager)
        stateView = rootView.findViewById(R.id.znp_lnf_state_view)
        pagerAdapter = ArticleTabPagerAdapter(childFragmentManager)
        viewPager.offscreenPageLimit = 3
        titleTabLayout.setupWithViewPager(viewPager)
        // By onViewCreated, where initViews runs, view is already set, so the text style covers
        // the whole inflated layout.
        view?.let {
            TextStyler.applyStyle(it, requireContext())
        }
    }

    /**
     * Ignores a repeat selection of the same name; the latest menu rebuilds its pages from the
     * item, while the video menu only moves the pager to item.position.
     */
    fun onMenuItemSelected(item: Category2) {
        if (currentMenuKey != item.name) {
            when (menuKey) {
                "LATEST_ARTICLE_MENU" -> {
                    bindLatestMenuItem(item)
                }
                "VIDEO_ARTICLE_MENU" -> viewPager.currentItem = item.position
            }
            currentMenuKey = item.name
        }
    }


    private fun observeViewModel() {
        viewModel.menuLiveData.observe(viewLifecycleOwner, Observer {
            // Loading only while the adapter has no pages keeps a menu update from adding a second
            // set of tabs.
            if (it != null && pagerAdapter.count <= 0) {
                loadData()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (firstLoad) {
            AndroidSupportInjection.inject(this)
            // Replaces the injected instance with the same-class one held by the activity's
            // ViewModelStore, so fragments of that activity share its menuLiveData.
            viewModel =
                ViewModelProvider(this.requireActivity(), viewModelFactory).get(viewModel.javaClass)
            loadData()
        }
        // Runs on every activity creation, reused views included, because the observer is tied to
        // the current viewLifecycleOwner.
        observeViewModel()
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (anchorView == null)
            this.anchorView = inflater.inflate(R.layout.znp_latest_news_fragment, container, false)
        else {
            firstLoad = false
        }
        return anchorView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (firstLoad) {
            initViews()
            setupStateView()
        }
    }

    /**
     * Chooses how a menu entry's id is read and passes it to result. Examples: empty content and
     * data without "cateid" give a category id from parseCateIdFromUrl(data); empty content and
     * data with "cateid" give parseIdFromUrl(data); non-empty content gives
     * parseIdFromUrl(content).
     */
    private fun resolveCategoryId(content: String, data: String, result: (Int, Boolean) -> Unit) {
        val isCategory: Boolean
        val cateId: Int
        if (content.isEmpty() && (data.isEmpty() || !data.contains("cateid"))) {
            isCategory = true
            cateId =
                VietnameseTextUtils
                    .parseCateIdFromUrl(data)
        } else {
            val useData = content.isEmpty()
            val idOrUrl = if (useData) data else content
            cateId =
                VietnameseTextUtils
                    .parseIdFromUrl(idOrUrl)
            // ids parsed in this branch are always reported as non-category
            isCategory = false
        }
        result(cateId, isCategory)
    }

    @SuppressLint("CheckResult")
    private fun loadData() {
        // Reads the menu on the io scheduler and renders on the main thread; the empty starting
        // list only triggers flatMap.
        Observable.just(arrayListOf<Category2>())
            .subscribeOn(Schedulers.io())
            .flatMap {
                val listData: List<Category2>?
                if (AppPreferences.getUser() != null) {
                    listData =
                        when (menuKey) {
                            "LATEST_ARTICLE_MENU" ->
                                AppPreferences.getUser()?.screen?.latest?.menu
                            "VIDEO_ARTICLE_MENU" ->
                                AppPreferences.getUser()?.screen?.video?.menu
                            else -> null
                        }
                } else {
                    listData =
                        JsonUtils.parseList(
                            AppPreferences.getString2(menuKey) ?: "",
                            Category2::class.java
                        )
                }
                // Null becomes an empty list, so the subscriber shows the no-data state instead of
                // pages.
                Observable.just(listData ?: listOf())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listData ->
                if (listData == null || listData.isEmpty()) {
                    contentView.visibility = View.GONE
                    stateView.visibility = View.VISIBLE
                    stateView.setMessage(R.string.znp_msg_no_data)
                    stateView.setViewState(Global.ViewState.NO_DATA)
                } else {
                    contentView.visibility = View.VISIBLE
                    stateView.visibility = View.GONE
                    setupPages(listData)
                }
            }
    }

    private fun setupStateView() {
        stateView.setStateViewClickListener(object : ScreenStateView.ScreenStateClickListener {
            // Tapping the state view asks HomeActivity to refresh the user or prompt for login; in
            // any other activity the tap does nothing.
            override fun onClick(stateView: View) {
                (activity as? HomeActivity)?.refreshUserOrNotifyLogin()
            }
        })
    }

    protected abstract fun onDataLoaded(dataList: List<Category2>)

    /**
     * Page 0 is the newest page, with id 0 in category mode, so menu entry i ends up at pager
     * position i + 1.
     */
    private fun setupPages(dataList: List<Category2>) {
        // The observer's load may meet the one onActivityCreated started: the later one adds none.
        if (pagerAdapter.count > 0) return
        onDataLoaded(dataList)
        val appContext = ZingNewsApplication.instance()
        val newestTitle = appContext.getString(R.string.znp_tab_newest)

        pagerAdapter.addPage(
            ArticleTabPagerAdapter.PageData(
                0,
                true,
                menuKey,
                newestTitle
            ), newestTitle)

        // Uses the same id rule as resolveCategoryId, applied inline.
        dataList.forEachIndexed { i, categoryIdText ->
            val isCategory: Boolean
            val cateId: Int
            if (categoryIdText.content.isEmpty() && (categoryIdText.data.isEmpty() || !categoryIdText.data.contains(
                    "cateid"
                ))
            ) {
                isCategory = true
                cateId = VietnameseTextUtils
                    .parseCateIdFromUrl(categoryIdText.data)
            } else {
                val useData = categoryIdText.content.isEmpty()
                val idOrUrl = if (useData) categoryIdText.data else categoryIdText.content
                cateId = VietnameseTextUtils
                    .parseIdFromUrl(idOrUrl)
                // ids parsed in this branch are always reported as non-category
                isCategory = false
            }

            val cateName = pagerAdapter.getPageTitle(i).toString()

            pagerAdapter.addPage(
                ArticleTabPagerAdapter.PageData(
                    cateId,
                    isCategory,
                    menuKey,
                    cateName
                ), categoryIdText.name)
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
                when (menuKey) {
                    "VIDEO_ARTICLE_MENU" -> {
                    }
                    "LATEST_ARTICLE_MENU" -> {
                    }
                    else -> Logger.d("---> Not define")
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Each page change posts an event tagged with ArticleListFragment's simple name on the
            // default EventBus.
            override fun onPageSelected(position: Int) {
                EventBus.getDefault().post(MessageEvent(120004, ArticleListFragment::class.java.simpleName))
            }
        })

        // The adapter is attached only after all pages are added, so the pager lays out the
        // complete set at once.
        viewPager.adapter = pagerAdapter
    }
}
