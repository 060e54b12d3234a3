/*
 * Shows a two-column grid of highlight sections under a weather header, with pull-to-refresh,
 * paging as the list nears its end, and native ads mixed in. User actions, lifecycle callbacks and
 * bus events call loaders on the view model. Results come back through the LiveData observers set
 * up in observeViewModel, which fill HighlightAdapter and switch the screen through
 * updateViewState. The isLoading flag set by updateViewState, the one-shot viewCreated flag and
 * the adsByZone map are shared by these paths. The root view is inflated once and reused, so views
 * and listeners are bound only on the first onViewCreated, and bindViews must assign recyclerView
 * before the adapter is first touched.
 */
package unnamed

import io.reactivex.functions.Consumer
import io.reactivex.Observable
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrivo.ads.ZAdsNative
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.ui.activity.articlelisting.ArticleListingActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import com.ralravel.znews.ui.activity.search.SearchActivity
import com.ralravel.znews.utilities.ConnectionStateMonitor
import com.ralravel.znews.utilities.layoutmanager.CenterGridLayoutManager
import com.ralravel.znews.widgets.ScreenStateView
import com.ralravel.znews.widgets.weatherview.WeatherView

class HighlightFragment : BaseMvvmFragment<ArticleListViewModel2>(), TabSelectedListener {
    private lateinit var appBar: AppBarLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var stateView: ScreenStateView
    private lateinit var layoutManager: CenterGridLayoutManager
    private var recyclerView: RecyclerView? = null
    private var weatherView: WeatherView? = null
    private lateinit var endlessScrollListener: EndlessScrollListener
    /**
     * True only while updateViewState is in LOADING or REFRESH_DATA. The sections observer reads
     * it to choose between updating items in place and re-adding them, and pull-to-refresh is
     * ignored while it is set.
     */
    private var isLoading: Boolean = false
    /**
     * Set in every onViewCreated and cleared after the next sections emission, so only the first
     * emission after a view is created replaces the adapter items and restores the saved scroll
     * position.
     */
    private var viewCreated: Boolean = false
    /**
     * Ad zone id to native ad loader, filled by initAdZones and handed to the view model on every
     * load.
     */
    private val adsByZone = HashMap<String, ZAdsNative?>()

    /**
     * Glide request manager tied to this fragment's lifecycle, created on first use and shared by
     * the adapter, the toolbar scroll listener and the weather view.
     */
    private val requestManagerLazy = lazy { Glide.with(this) }
    private val requestManagerInstance by requestManagerLazy
    /**
     * The first access must come after bindViews has assigned recyclerView, or the safe call skips
     * adding the toolbar scroll listener and it is never added later; bindViews meets this by
     * setting recyclerView before it assigns the adapter.
     */
    private val adapterLazy = lazy {
        recyclerView?.addOnScrollListener(ToolbarScrollListener(requestManagerInstance))
        HighlightAdapter(requestManagerInstance, requireContext())
    }
    private val adapterInstance: HighlightAdapter by adapterLazy
    /**
     * Registered in onResume and unregistered in onPause, so it is active only while the fragment
     * is resumed.
     */
    private val connectionMonitorLazy = lazy { ConnectionStateMonitor(this) }
    private val connectionMonitor by connectionMonitorLazy

    override fun onTabSelected() {
        // The refresh button is offered only when sections already exist but the view model's
        // hasLoaded flag is still false.
        if (!viewModel.hasLoaded && !viewModel.sections.isNullOrEmpty()) {
            if (activity is HomeActivity) {
                (activity as HomeActivity).setRefreshVisible(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view recreation
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.znp_highlight_fragment, container, false)
            // Tells onViewCreated to run the one-time binding; when a kept rootView is returned
            // this stays false and views and listeners are not bound again.
            shouldInitViewModel = true
        }
        return rootView!!
    }

    override fun onDetach() {
        // Weather rotation is paused on detach and stopped in onPause; onResume resumes it.
        weatherView?.pauseRotation()
        super.onDetach()
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        // Only events tagged with this class's simple name are handled, and each of them first
        // expands the app bar. Codes not listed below do nothing more.
        if (messageEvent.tag == HighlightFragment::class.java.simpleName) {
            appBar.setExpanded(true, true)
            when (messageEvent.code) {
                // Posted so the scroll runs after pending layout; an empty grid is left alone.
                // This smooth-scrolls, while the adapter's scroll-to-top callback jumps without
                // animation.
                120001 -> recyclerView?.post {
                    if (!(layoutManager.itemCount == 0)) {
                        layoutManager.apply {
                            recyclerView?.stopScroll()
                            recyclerView?.smoothScrollToPosition(0)
                        }
                    }
                }
                120005 -> refreshData()
                // Reloads location data and, if the weather list dialog is already showing, passes
                // it the stored current location code.
                120002 -> {
                    refreshAdsIfOnline()
                    val fm = activity?.supportFragmentManager
                    val fragment = fm?.findFragmentByTag(WeatherListFragment::class.java.simpleName)
                    fragment?.apply {
                        (this as WeatherListFragment).setLocation(AppPreferences.getString2("CURRENT_LOCATION_CODE") ?: "")
                    }
                }
            }
        }
    }

    override fun onPause() {
        connectionMonitor.unregister(requireContext())
        weatherView?.stopRotation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        connectionMonitor.register(requireContext())
        weatherView?.resumeRotation()
        // No sections published yet means a full reload; otherwise only the age of the last load
        // is checked.
        if (viewModel.sectionsLiveData.value == null) {
            reloadData()
        } else {
            checkAutoRefresh()
        }
    }

    override fun onStop() {
        // The view model outlives the view, so the grid position survives here. The sections
        // observer restores it on the first emission after view recreation and then clears it.
        viewModel.savedState = recyclerView?.layoutManager?.onSaveInstanceState()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // Re-publishing before observing lets the new observers receive the current sections once
        // the view lifecycle starts.
        viewModel.publishSections(requireContext(), adsByZone)
        observeViewModel()

        if (shouldInitViewModel) {
            bindViews()
            setupListeners()

            // Load timestamp read by checkAutoRefresh; the sections observer rewrites it whenever
            // page 1 arrives.
            AppPreferences.putLong(HighlightFragment::class.java.simpleName + "_LOAD", System.currentTimeMillis())

            shouldInitViewModel = false
            initAdZones()
            // Ads cached by an earlier view are given to the new adapter, so they show again
            // without being reloaded.
            if(viewModel.adCache.isNotEmpty()) {
                adapterInstance.setNativeAdMap(viewModel.adCache)
            }
        }
    }

    /**
     * Compares the time since the stored load stamp with two thresholds, and does nothing when no
     * stamp exists. Auto refresh is tested first, so when both are passed the data reloads rather
     * than only showing the button. For example, 600000 ms after the last load, with
     * tsHomeShowRefresh ≤ 600000 < tsHomeAutoRefresh, only the refresh button appears.
     */
    private fun checkAutoRefresh() {
        try {
            val prefKey = "${HighlightFragment::class.java.simpleName}_LOAD"
            val loadTs = AppPreferences.getLong(prefKey) ?: 0L
            val currentTs = System.currentTimeMillis()
            val diffTs = currentTs - loadTs
            if (loadTs != 0L) {
                if (diffTs >= Global.tsHomeAutoRefresh) {
                    refreshData()
                } else if (diffTs >= Global.tsHomeShowRefresh) {
                    if (activity is HomeActivity) {
                        (activity as HomeActivity).setRefreshVisible(true)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
        }

    }

    /**
     * Shows the footer loader at once and decides what to load after a 2000 ms timer. Ticks every
     * 1000 ms are ignored. The isLoading guard keeps a second timer from starting while a loader
     * is shown.
     */
    private fun loadWithTimeout() {
        try {
            if (!adapterInstance.isLoading()) {
                adapterInstance.showLoading()
                countDownTimer = object : CountDownTimer(2000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                        // Before the first load it fetches the next page. When online it loads
                        // more articles, and it returns with the loader still shown if the
                        // fragment has no context. When offline it shows a toast and removes the
                        // loader.
                        if (!viewModel.hasLoaded) {
                            viewModel.fetchNextPage()
                        } else if (AuthUtils.isNetworkAvailable()) {
                            viewModel.loadMoreArticles(context ?: return, adsByZone)
                        } else if (viewModel.hasLoaded) {
                            ToastHelper.showNoConnectionToast()
                            if (adapterInstance.isLoading()) {
                                adapterInstance.hideLoading()
                            }
                        }
                    }
                }.apply {
                    start()
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * Online, it resets the view model, cached ads and the endless scroll page count, then shows
     * the swipe spinner while page one loads. Offline, it fetches the next page if no sections
     * exist; otherwise it just ends the refresh, with a toast once data has loaded.
     */
    private fun refreshData() {
        if (AuthUtils.isNetworkAvailable()) {
            viewModel.reset()
            adapterInstance.clearAds()
            endlessScrollListener.reset()
            updateViewState(Global.ViewState.REFRESH_DATA)
            viewModel.loadMoreArticles(requireContext(), adsByZone)
        } else {
            if (viewModel.sections.isNullOrEmpty()) {
                viewModel.fetchNextPage()
            } else {
                if (viewModel.hasLoaded) {
                    ToastHelper.showNoConnectionToast()
                    updateViewState(Global.ViewState.SHOW_DATA)
                } else {
                    updateViewState(Global.ViewState.SHOW_DATA)
                }
            }
        }
    }

    /**
     * Unlike refreshData, it resets all state before checking the network. Only the online path
     * shows the full-screen loader; offline it fetches the next page and leaves the view state
     * unchanged.
     */
    private fun reloadData() {
        viewModel.reset()
        adapterInstance.clearAds()
        endlessScrollListener.reset()
        if (AuthUtils.isNetworkAvailable()) {
            viewModel.loadMoreArticles(requireContext(), adsByZone)
            updateViewState(Global.ViewState.LOADING)
        } else {
            viewModel.fetchNextPage()
        }
    }

    private fun onStateReset() {
    }

    /**
     * Requests location articles, which come back through articlesLiveData and are bound to the
     * weather view.
     */
    private fun refreshAdsIfOnline() {
        try {
            if (AuthUtils.isNetworkAvailable()) {
                viewModel.loadLocationArticles()
            } else {
                ToastHelper.showNoConnectionToast()
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * Parses zone ids from the stored live ad config and makes one native ad loader per id. A
     * duplicate id overwrites its earlier entry, and a missing preference leaves the map empty.
     */
    private fun initAdZones() {
        AppPreferences.getString2("android_ads_live")?.let {
            AdConfigParser.parseNativeAdZones(it)
        }?.apply {
            this.forEach { adsZoneId ->
                val zan = ZAdsNative(context, adsZoneId)
                adsByZone[adsZoneId] = zan
            }
        }
    }

    /**
     * Relies on bindViews having run, since it uses layoutManager, stateView, swipeRefreshLayout
     * and recyclerView.
     */
    private fun setupListeners() {
        stateView.setStateViewClickListener(object : ScreenStateView.ScreenStateClickListener {
            override fun onClick(view: View) {
                reloadData()
            }
        })
        endlessScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Pages only while the adapter reports more data and no loader is shown, and only
                // once the list holds more than one item. The call is posted so the loader item is
                // added outside the scroll callback.
                if (adapterInstance.hasMore() && !adapterInstance.isLoading()) {
                    if (totalItemsCount > 1) {
                        recyclerView?.post {
                            loadWithTimeout()
                        }
                    }
                }
            }
        }
        endlessScrollListener.let {
            recyclerView?.addOnScrollListener(it)
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.primaryColor)
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull during a load or refresh is dropped.
                if (!isLoading) {
                    refreshData()
                }
            }
        })

        adapterInstance.setListeners(object : CoverageClickListener {
            override fun onArticleClick(article: Article?, name: String?, id: Int?) {
                if (article != null && activity != null) {
                    ArticleLauncher.openArticle(
                        activity ?: return,
                        article, name, id
                    )
                }
            }

            override fun onArticleShown(article: Article?, position: Int) {
            }
        }, object : HighlightViewListener {
            override fun onSlideDragging(isDragging: Boolean) {
                // Dragging a slide freezes grid scrolling.
                layoutManager.setScrollEnabled(!isDragging)
            }

        })
        adapterInstance.setShowMoreListener(object : OnHashTagClickListener {
            override fun onCategoryClick(id: Int, name: String?) {
                val intent = Intent(activity, ArticleListingActivity::class.java)
                intent.putExtra("CATE_NAME", name)
                intent.putExtra("CATE_ID", id)
                activity?.startActivity(intent)
            }

            // Topic and hashtag clicks both send TOPIC_ID; only category clicks send CATE_ID.
            override fun onTopicClick(id: Int, name: String?) {
                val intent = Intent(activity, ArticleListingActivity::class.java)
                intent.putExtra("CATE_NAME", name)
                intent.putExtra("TOPIC_ID", id)
                activity?.startActivity(intent)
            }

            override fun onHashTagClick(id: Int, name: String?) {
                val intent = Intent(activity, ArticleListingActivity::class.java)
                intent.putExtra("CATE_NAME", name)
                intent.putExtra("TOPIC_ID", id)
                activity?.startActivity(intent)
            }
        })
        adapterInstance.setAdListener(object : AdClickListener {
            override fun onAdPositionChanged(position: Int) {
                // Walks forward from the ad to the next PositionedItem or GroupTitleEntity, with
                // changePosition tracking the last ordinary item. If the count between the ad and
                // that boundary is odd, it drops the last one. Example: ad at 4, ordinary items 5
                // to 7, boundary at 8, so 7 - 4 = 3 is odd and index 7 is removed. With a boundary
                // at 7 the count is 2 and nothing changes, and with no boundary nothing is
                // removed.
                var i = position
                var changePosition = position
                // Drop one item when an odd number of items precedes the next section
                while (++i < adapterInstance.itemCount) {
                    val item = adapterInstance.getItemAt(i)
                    if (item is PositionedItem || item is GroupTitleEntity) {
                        if ((changePosition - position) % 2 != 0) {
                            val removedAt = i - 1
                            // The adapter list changes at once, the notify is posted to the next
                            // frame, and the view model drops the same index so its sections stay
                            // aligned with adapter positions.
                            adapterInstance.removeItemSilently(removedAt)
                            recyclerView?.post {
                                adapterInstance.notifyItemRemoved(i - 1)
                            }
                            viewModel.removeSection(removedAt)
                        }
                        break
                    } else {
                        changePosition = i
                    }
                }
            }

            override fun onAdRemoved(position: Int) {
                adapterInstance.removeItemSilently(position)
                recyclerView?.post {
                    adapterInstance.notifyItemRemoved(position)
                }
                viewModel.removeSection(position)
            }
        })
        // Offline taps only show a toast; otherwise the weather location dialog opens.
        rootView!!.findViewById<WeatherView>(R.id.znp_hlf_weather_view).setOnClickListener {
            if (!AuthUtils.isNetworkAvailable()) {
                ToastHelper.showNoConnectionToast()
            } else {
                showLocationDialog()
            }
        }
        adapterInstance.setListener(object : ScrollToTopListener {
            override fun onScrollToTop() {
                recyclerView?.post {
                    if (!(layoutManager.itemCount == 0)) {
                        layoutManager.apply {
                            scrollToPositionWithOffset(0, 0)
                        }
                    }
                }
            }
        })
        weatherView?.setOnSearchListener(object :
            OnSearchListener {
            override fun onSearchClick() {
                SearchActivity.start(context)
            }
        })
    }

    private fun bindViews() {
        appBar = rootView!!.findViewById(R.id.znp_hlf_app_bar)
        weatherView = rootView!!.findViewById(R.id.znp_hlf_weather_view)
        swipeRefreshLayout = rootView!!.findViewById(R.id.znp_hlf_srv_swipe_refresh_layout)
        stateView = rootView!!.findViewById(R.id.znp_hlf_ssv_screen_state_view)
        recyclerView = rootView!!.findViewById(R.id.znp_hlf_rv_data_list)
        // Grid of 2 spans: a span size of 2 fills a row, so an item of view type 7 takes the full
        // width, while types 9, 16 and any unlisted type sit two per row.
        layoutManager = CenterGridLayoutManager(requireContext(), 2).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View types listed with 2 span the full width, the rest take one column
                    return when (adapterInstance.getItemViewType(position)) {
                        1, 2, 3 -> 2
                        16 -> 1
                        29, 1000, 25, 26 -> 2
                        6, 7, 8 -> 2
                        9 -> 1
                        19, 20, 21, 22 -> 2
                        else -> 1
                    }
                }
            }
        }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.isNestedScrollingEnabled = true
        // Spacing falls back to 0 when there is no context.
        val horizontalSpacing = context?.resources?.getDimensionPixelSize(R.dimen.znp_article_detail_item_padding) ?: 0
        val verticalSpacing = context?.resources?.getDimensionPixelSize(R.dimen.znp_article_detail_item_padding_small) ?: 0
        recyclerView?.addItemDecoration(GridSpacingItemDecoration(horizontalSpacing, verticalSpacing))
        recyclerView?.adapter = adapterInstance
        view?.apply {
            TextStyler.applyStyle(this, requireContext())
        }
    }

    /**
     * LOADING and the empty or error states hide the list and show the state view, and
     * REFRESH_DATA and SHOW_DATA do the reverse. Any state not listed is shown the same way as
     * NO_DATA.
     */
    private fun updateViewState(viewState: Global.ViewState) {
        when (viewState) {
            Global.ViewState.LOADING -> {
                isLoading = true
                swipeRefreshLayout.isRefreshing = false
                swipeRefreshLayout.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                stateView.setViewState(Global.ViewState.LOADING)
            }
            Global.ViewState.REFRESH_DATA -> {
                isLoading = true
                swipeRefreshLayout.visibility = View.VISIBLE
                swipeRefreshLayout.isRefreshing = true
                stateView.visibility = View.GONE
                stateView.setViewState(Global.ViewState.LOADING)
            }
            Global.ViewState.SHOW_DATA -> {
                isLoading = false
                swipeRefreshLayout.visibility = View.VISIBLE
                swipeRefreshLayout.isRefreshing = false
                stateView.visibility = View.GONE
                stateView.setViewState(Global.ViewState.SHOW_DATA)
            }
            Global.ViewState.NO_DATA -> {
                isLoading = false
                swipeRefreshLayout.isRefreshing = false
                swipeRefreshLayout.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                stateView.setMessage(R.string.znp_msg_no_data)
                stateView.setViewState(Global.ViewState.NO_DATA)
            }
            Global.ViewState.NO_CONNECTION -> {
                isLoading = false
                swipeRefreshLayout.isRefreshing = false
                swipeRefreshLayout.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                stateView.setViewState(Global.ViewState.NO_CONNECTION)
            }
            else -> {
                isLoading = false
                swipeRefreshLayout.isRefreshing = false
                swipeRefreshLayout.visibility = View.GONE
                stateView.visibility = View.VISIBLE
                stateView.setMessage(R.string.znp_msg_no_data)
                stateView.setViewState(Global.ViewState.NO_DATA)
            }
        }
    }

    /**
     * The tag lookup keeps this path from adding a second weather dialog while one is already in
     * the fragment manager. Any exception is logged and swallowed.
     */
    @Synchronized
    private fun showLocationDialog() {
        try {
            val fm = activity?.supportFragmentManager
            val fragment = fm?.findFragmentByTag(WeatherListFragment::class.java.simpleName)
            if (fragment == null) {
                val fragment = WeatherListFragment
                    .newInstance()
                fragment.show(requireActivity().supportFragmentManager, WeatherListFragment::class.java.simpleName)
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * All observers use viewLifecycleOwner, so they are removed when the view is destroyed and
     * added again by the next onViewCreated.
     */
    private fun observeViewModel() {
        viewModel.sectionsLiveData.observe(viewLifecycleOwner, object : Observer<List<NamedItem>?> {
            override fun onChanged(t: List<NamedItem>?) {
                onStateReset()
                if (adapterInstance.isLoading()) {
                    adapterInstance.hideLoading()
                }
                // Data from a load this fragment started is merged with updateItems, and page 1
                // also stamps the load time and hides the refresh button. Other emissions replace
                // the items on the first delivery after view creation and restore the saved scroll
                // position; later ones are appended.
                if (!t.isNullOrEmpty()) {
                    if (isLoading) {
                        adapterInstance.updateItems(t)
                        if (viewModel.page == 1) {
                            AppPreferences.putLong(
                                HighlightFragment::class.java.simpleName + "_LOAD",
                                System.currentTimeMillis()
                            )
                            (activity as HomeActivity).setRefreshVisible(false)
                        }
                    } else {
                        if (viewCreated) {
                            adapterInstance.clearItems()
                            adapterInstance.addItems(t)
                            viewModel.savedState?.let {
                                if (!(recyclerView?.layoutManager == null)) {
                                    recyclerView?.layoutManager?.onRestoreInstanceState(it)
                                    viewModel.savedState = null
                                }
                            }
                        } else {
                            adapterInstance.addItems(t)
                        }
                    }
                    updateViewState(Global.ViewState.SHOW_DATA)
                } else if (adapterInstance.itemCount == 0) {
                    updateViewState(Global.ViewState.NO_DATA)
                } else {
                    updateViewState(Global.ViewState.SHOW_DATA)
                }
                // Paging stops at page 20: page 19 still reports more, page 20 does not.
                adapterInstance.setHasMore(viewModel.page < 20)
                viewCreated = false
            }
        })
        viewModel.articlesLiveData.observe(viewLifecycleOwner, object : Observer<List<LocationItem>?> {
            override fun onChanged(t: List<LocationItem>?) {
                weatherView?.bindItems(t, requestManagerInstance)
            }
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, object : Observer<ErrorData?> {
            override fun onChanged(t: ErrorData?) {
                Logger.c("Error: ${t!!.message}")
                if (adapterInstance.isLoading()) {
                    adapterInstance.hideLoading()
                }
                // The error screen appears only for a first page that produced no items. Error
                // code 10 is shown as no connection with a toast, and other codes as no data.
                // Later failures stop paging and keep the current items visible.
                if (viewModel.page <= 1 && adapterInstance.itemCount == 0) {
                    when (t.errorCode) {
                        1 -> {
                            updateViewState(Global.ViewState.NO_DATA)
                        }
                        10 -> {
                            ToastHelper.showNoConnectionToast()
                            updateViewState(Global.ViewState.NO_CONNECTION)
                        }
                        else -> {
                            updateViewState(Global.ViewState.NO_DATA)
                        }
                    }
                } else {
                    adapterInstance.setHasMore(false)
                    updateViewState(Global.ViewState.SHOW_DATA)
                }
            }
        })
        viewModel.adLiveData.observe(viewLifecycleOwner, object : Observer<ZAdsNative?> {
            override fun onChanged(t: ZAdsNative?) {
                if (t != null) {
                    // Ads are used only when loaded and carrying both a logo and a title.
                    if (t.isAdsLoaded && !t.logo.isNullOrEmpty() && !t.title.isNullOrEmpty()) {
                        // With no scheduler given, subscribe runs doOnNext at once on the
                        // observer's thread.
                        Observable.just(t)
                            .doOnNext(object : Consumer<ZAdsNative> {
                                override fun accept(zan: ZAdsNative) {
                                    val ad = AdItem()
                                    ad.nativeAd = zan
                                    zan.setAdsListener(
                                        AdsContentListener(
                                            activity, ad
                                        )
                                    )
                                    if (!zan.getMetaData().isNullOrEmpty()) {
                                        val adInfo = JsonUtils.parseObject(zan.getMetaData(), AdInfo::class.java)
                                        ad.setAdInfo(adInfo)
                                    }
                                    // The cover is the landscape image if present, else the
                                    // portrait image, else the logo, else an empty string.
                                    ad.setCoverUrl(
                                        if (!zan.getLanscapeCover().isNullOrEmpty()) zan.getLanscapeCover() else if (!zan.getPortraitCover()
                                                .isNullOrEmpty()
                                        ) zan.getPortraitCover() else if (!zan.getLogo().isNullOrEmpty()) zan.getLogo() else ("")
                                    )
                                    // Cached by zone id in the view model so that onViewCreated
                                    // can give the ad to a recreated view's adapter.
                                    ad.nativeAd?.adsZoneId?.let {
                                        viewModel.adCache[it] = ad
                                    }
                                    adapterInstance.putNativeAd(ad)
                                }
                            })
                            .subscribe()
                    }
                }
            }
        })
    }

    companion object {
        fun newInstance(): HighlightFragment {
            return HighlightFragment()
        }
    }
}
