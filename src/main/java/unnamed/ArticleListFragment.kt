/*
 * Shows a paged, pull-to-refresh list of articles for one topic, category or article group, driven
 * by ArticleListViewModel. Factory arguments are copied into the view model in initViews,
 * loadArticles picks the view-model load call, and the observers in observeViewModel push results
 * into NewsListAdapter and switch the screen through showViewState. The `loading` flag set by
 * showViewState gates swipe refresh, the delayed load-more and the onResume retry. The root view
 * is inflated once and reused, so views and listeners are set up only after a fresh inflate, while
 * observers are registered on every onActivityCreated. The list's scroll state is parked in the
 * view model across view destruction and restored on the next emission.
 */
package unnamed

import com.bumptech.glide.Glide
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrivo.ads.ZAdsListener
import com.bumptech.glide.RequestManager
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.ui.activity.articlelisting.ArticleListingActivity
import com.ralravel.znews.ui.activity.webview.WebViewActivity
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.ScreenStateView

class ArticleListFragment : BaseMvvmFragment<ArticleListViewModel>() {

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRvArticleList: RecyclerView
    private lateinit var mLayoutManager: LinearLayoutManagerWrapper
    private lateinit var mStateView: ScreenStateView
    private lateinit var mEndlessRecyclerViewScrollListener: EndlessScrollListener
    /**
     * True only after showViewState(LOADING) or REFRESH_DATA and reset by every other state; it
     * also picks submitList over append in the articles observer.
     */
    private var loading = false
    /**
     * Set in onResume and cleared in onPause, so message events act only while the fragment is in
     * the foreground.
     */
    private var resumed = false

    /**
     * Created on first use and pulls in the lazily created Glide manager, which Glide.with(this)
     * ties to this fragment's lifecycle.
     */
    private val mAdapter: NewsListAdapter by lazy { NewsListAdapter(firstItemLarge = true, requestManager = mRequestManager) }
    private val mRequestManager: RequestManager by lazy { Glide.with(this) }

    companion object {
        /**
         * All three keys are always written, so CATE_NAME exists even when null and initViews then
         * sets the title source to "".
         */
        fun newInstance(topicId: Int, categoryId: Int, categoryName: String?): ArticleListFragment =
                ArticleListFragment().also {
                    val bundle = Bundle().apply {
                        putInt("TOPIC_ID", topicId)
                        putInt("CATE_ID", categoryId)
                        putString("CATE_NAME", categoryName)
                    }
                    it.arguments = bundle
                }

        /**
         * The id goes under TOPIC_ID only when isTopic is exactly true; false or null files it
         * under CATE_ID, and a null id writes neither key, leaving the view model's ids unchanged.
         */
        fun newInstanceWithGroup(id: Int?, isTopic: Boolean?, articleGroup: String?,
                                 categoryName: String?): ArticleListFragment =
                ArticleListFragment().also {
                    val bundle = Bundle().apply {
                        id?.let {
                            if (isTopic == true) {
                                putInt("TOPIC_ID", id)
                            } else {
                                putInt("CATE_ID", id)
                            }
                        }
                        articleGroup?.let { putString("ARTICLE_GROUP", it) }
                        categoryName?.let { putString("CATE_NAME", it) }
                    }
                    it.arguments = bundle
                }
    }

    /**
     * Keeps the current screen state when online; offline it swaps to the no-connection view.
     */
    fun reload() {
        if (AuthUtils.isNetworkAvailable()) {
            loadArticles()
        } else {
            showViewState(Global.ViewState.NO_CONNECTION)
        }
    }

    /**
     * The adapter's isLoadingMore guard stops a second request while one is pending; the fetch
     * starts when the two-second timer finishes and is skipped if a refresh or retry has set
     * `loading` in the meantime.
     */
    fun loadMore() {
        if (mAdapter.isLoadingMore) return
        if (AuthUtils.isNetworkAvailable()) {
            mAdapter.loadMore()
            countDownTimer = object : CountDownTimer(2000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Do nothing
                }

                override fun onFinish() {
                    if (!loading) {
                        loadArticles()
                    }
                }
            }
            countDownTimer?.start()
        } else {
            // Offline, the footer is dropped and a toast shown, leaving the page counter as it
            // was.
            mAdapter.removeLoadingFooter()
            ToastHelper.showNoConnectionToast()
        }
    }

    /**
     * Page, items and the scroll listener's own counter are all reset so paging restarts at the
     * first page; REFRESH_DATA keeps the list visible and sets `loading`, so the next emission
     * replaces the list via submitList.
     */
    fun refresh() {
        if (AuthUtils.isNetworkAvailable()) {
            viewModel.resetPage()
            mAdapter.clearItems()
            mEndlessRecyclerViewScrollListener.reset()
            showViewState(Global.ViewState.REFRESH_DATA)
            loadArticles()
        } else {
            ToastHelper.showNoConnectionToast()
            // SHOW_DATA clears `loading` and leaves the current items on screen.
            showViewState(Global.ViewState.SHOW_DATA)
        }
    }

    /**
     * Same reset as refresh, but shows the full-screen loading view; it is the state view's click
     * action and the onResume fallback.
     */
    fun retry() {
        if (AuthUtils.isNetworkAvailable()) {
            viewModel.resetPage()
            mAdapter.removeLoadingFooter()
            mAdapter.clearItems()
            mEndlessRecyclerViewScrollListener.reset()
            showViewState(Global.ViewState.LOADING)
            loadArticles()
        } else {
            ToastHelper.showNoConnectionToast()
            showViewState(Global.ViewState.NO_CONNECTION)
        }
    }

    /**
     * Does not reset the page, so it suits the very first load.
     */
    fun reloadWithLoading() {
        showViewState(Global.ViewState.LOADING)
        reload()
    }

    private fun setupListeners() {
        mSwipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner is stopped at once; refresh is ignored while a full load is still
            // running.
            mSwipeRefreshLayout.isRefreshing = false
            if (!loading) {
                refresh()
            }
        }

        mEndlessRecyclerViewScrollListener = object : EndlessScrollListener(mLayoutManager) {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                super.onScrollStateChanged(view, newState)
                try {
                    // Pull-to-refresh is allowed only when item 0 is fully visible, so a downward
                    // drag mid-list scrolls instead of refreshing; any exception is printed and
                    // ignored.
                    val firstCompleteVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition()
                    if (firstCompleteVisiblePosition == 0) {
                        mSwipeRefreshLayout.isEnabled = true
                    } else {
                        mSwipeRefreshLayout.isEnabled = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (mAdapter.canLoadMore() && !mAdapter.isLoadingMore) {
                    // Posting moves the adapter change out of the scroll callback, where
                    // RecyclerView does not accept adapter updates.
                    mRvArticleList.post { this@ArticleListFragment.loadMore() }
                }
            }
        }
        mRvArticleList.addOnScrollListener(mEndlessRecyclerViewScrollListener)
        mStateView.setStateViewClickListener(object : ScreenStateView.ScreenStateClickListener {
            override fun onClick(view: View) {
                this@ArticleListFragment.retry()
            }
        })

        mAdapter.setAdListener(object : AdClickListener {})

        mAdapter.setItemClickListener(object : CoverageClickListener {
            override fun onArticleClick(article: Article?, sourceName: String?, position: Int?) {
                // LATEST articles open with "latestnews"; every other group, DEFAULT included,
                // opens with "video".
                when (viewModel.articleGroup) {
                    Global.ArticleGroup.LATEST -> {
                        activity?.let {
                            ArticleLauncher.openArticle(it, article, "latestnews")
                        }
                    }
                    else -> {
                        activity?.let {
                            ArticleLauncher.openArticle(it, article, "video")
                        }
                    }
                }
            }

            override fun onItemViewed(article: Article, position: Int) {

            }
        })
        mAdapter.setScrollToTopListener(object : ScrollToTopListener {
            override fun onScrollToTop() {
                // Posted so the jump happens after pending layout; an empty list is left alone.
                mRvArticleList.post {
                    if (mLayoutManager.itemCount != 0) {
                        mLayoutManager.scrollToPositionWithOffset(0, 0)
                    }
                }
            }

        })
    }

    private fun initViews() {
        // Each key is copied only if present, so missing ones keep the view model's defaults; an
        // unknown ARTICLE_GROUP value maps to DEFAULT and CATE_NAME feeds the title observer
        // through errorMessage.
        arguments?.let {
            if (it.containsKey("TOPIC_ID")) {
                viewModel.topicId = it.getInt("TOPIC_ID")
            }
            if (it.containsKey("CATE_ID")) {
                viewModel.categoryId = it.getInt("CATE_ID")
            }
            if (it.containsKey("CATE_NAME")) {
                viewModel.errorMessage.value = it.getString("CATE_NAME") ?: ""
            }
            if (it.containsKey("ARTICLE_GROUP")) {
                viewModel.articleGroup = when (it.getString("ARTICLE_GROUP")) {
                    "VIDEO_ARTICLE_MENU" -> Global.ArticleGroup.VIDEO
                    "LATEST_ARTICLE_MENU" -> Global.ArticleGroup.LATEST
                    else -> Global.ArticleGroup.DEFAULT
                }
            }
        }

        // rootView is set in onCreateView, which runs before onActivityCreated, the only caller of
        // this method.
        mSwipeRefreshLayout = rootView!!.findViewById(R.id.znp_af_swipe_refresh_layout)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primaryColor)

        mRvArticleList = rootView!!.findViewById(R.id.znp_af_rv_comment_list)
        mLayoutManager = LinearLayoutManagerWrapper(context)
        mRvArticleList.layoutManager = mLayoutManager
        // Must follow the argument parsing above, or the adapter would get the default group.
        mAdapter.setArticleGroup(viewModel.articleGroup)
        mRvArticleList.addOnScrollListener(ToolbarScrollListener(mRequestManager))
        mRvArticleList.adapter = mAdapter

        mStateView = rootView!!.findViewById(R.id.znp_af_state_view)
    }

    /**
     * categoryId wins over topicId: categoryId 5 with topicId 3 loads the category. With both ids
     * 0, LATEST and VIDEO load the latest feed, while the default group shows NO_DATA.
     */
    private fun loadArticles() {
        when (viewModel.articleGroup) {
            Global.ArticleGroup.LATEST -> {
                when {
                    viewModel.categoryId != 0 -> viewModel.loadCategoryWithAds(context)
                    viewModel.topicId != 0 -> viewModel.loadTopicWithAds(context)
                    viewModel.topicId == 0 -> viewModel.loadLatestWithAds(context)
                    else -> showViewState(Global.ViewState.NO_DATA)
                }
            }
            Global.ArticleGroup.VIDEO -> {
                when {
                    viewModel.categoryId != 0 -> viewModel.loadCategory(context)
                    viewModel.topicId != 0 -> viewModel.loadTopicPage(context)
                    viewModel.topicId == 0 -> viewModel.loadLatestPage(context)
                    else -> showViewState(Global.ViewState.NO_DATA)
                }
            }
            else -> {
                when {
                    viewModel.categoryId != 0 -> viewModel.loadCategory(context)
                    viewModel.topicId != 0 -> viewModel.loadTopicPage(context)
                    else -> showViewState(Global.ViewState.NO_DATA)
                }
            }
        }
    }

    /**
     * Jumps when item 0 is not laid out (top treated as 0) or its top is at or above the list's
     * top; stopScroll halts any fling first so it cannot carry the list away again.
     */
    fun scrollToTop() {
        try {
            mRvArticleList.post {
                if (mLayoutManager.itemCount != 0) {
                    val firstItemFound = mLayoutManager.findViewByPosition(0)
                    if ((firstItemFound?.top ?: 0) <= 0) {
                        mRvArticleList.stopScroll()
                        mRvArticleList.scrollToPosition(0)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * Besides visibility, sets `loading`; NO_CONNECTION leaves the state view's visibility
     * unchanged and REFRESH_DATA keeps the list visible while the state view shows loading.
     */
    private fun showViewState(state: Global.ViewState) {
        when (state) {
            Global.ViewState.LOADING -> {
                loading = true
                mSwipeRefreshLayout.visibility = View.GONE
                mStateView.visibility = View.VISIBLE
                mStateView.setViewState(Global.ViewState.LOADING)
            }
            Global.ViewState.SHOW_DATA -> {
                loading = false
                mSwipeRefreshLayout.visibility = View.VISIBLE
                mStateView.visibility = View.GONE
            }
            Global.ViewState.NO_CONNECTION -> {
                loading = false
                mSwipeRefreshLayout.visibility = View.GONE
                mStateView.setViewState(Global.ViewState.NO_CONNECTION)
            }
            Global.ViewState.NO_DATA -> {
                loading = false
                mSwipeRefreshLayout.visibility = View.GONE
                mStateView.visibility = View.VISIBLE
                mStateView.setViewState(Global.ViewState.NO_DATA)
                mStateView.let {
                    it.setIconResource(R.drawable.znp_ic_information)
                    it.setMessage(R.string.znp_msg_no_data)
                }
            }
            Global.ViewState.REFRESH_DATA -> {
                loading = true
                mSwipeRefreshLayout.visibility = View.VISIBLE
                mStateView.setViewState(Global.ViewState.LOADING)
            }
            else -> {
                loading = false
                mSwipeRefreshLayout.visibility = View.GONE
                mStateView.visibility = View.VISIBLE
                mStateView.setViewState(Global.ViewState.LOADING)
            }
        }
    }

    /**
     * Set true in onActivityCreated before publishArticles and cleared after each articles
     * emission, so only the first emission after view creation takes the restore path.
     */
    private var initialized = false

    private fun observeViewModel() {
        viewModel.articlesLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer { articles ->
            if (mAdapter.isLoadingMore) {
                mAdapter.removeLoadingFooter()
            }
            // An empty result past page 1 keeps the pages already shown; on page 1 it means no
            // data. Either way paging stops.
            if (articles.isNullOrEmpty()) {
                if (viewModel.page > 1) {
                    showViewState(Global.ViewState.SHOW_DATA)
                } else {
                    showViewState(Global.ViewState.NO_DATA)
                }
                mAdapter.isLoadMoreEnabled = false
            } else {
                // `loading` means a first page after refresh or retry, replaced as a whole;
                // `initialized` means cached articles re-published after view recreation, rebuilt
                // and then scrolled back to the saved state once; otherwise the result is a
                // further page appended.
                if (loading) {
                    mAdapter.submitList(articles)
                } else if (initialized) {
                    mAdapter.clearForRestore()
                    mAdapter.addItems(articles)
                    viewModel.listState?.let {
                        if (mRvArticleList.layoutManager != null) {
                            mRvArticleList.layoutManager?.onRestoreInstanceState(it)
                            // Cleared so the saved position is applied only once.
                            viewModel.listState = null
                        }
                    }
                } else {
                    mAdapter.addItems(articles)
                }
                // Fewer than 20 items (for example 15) turns paging off; 20 or more keeps it on.
                mAdapter.isLoadMoreEnabled = viewModel.itemCount >= 20
                showViewState(Global.ViewState.SHOW_DATA)
            }
            // The VIDEO group with neither topic nor category never pages, overriding the line
            // above.
            if (viewModel.topicId == 0 && viewModel.categoryId == 0 &&
                    viewModel.articleGroup == Global.ArticleGroup.VIDEO) {
                mAdapter.isLoadMoreEnabled = false
            }
            initialized = false
        })

        viewModel.errorLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer { errorData ->
            if (mAdapter.isLoadingMore) {
                mAdapter.removeLoadingFooter()
            }
            // On the first page with nothing shown, every error code ends in NO_DATA; later errors
            // keep the list and stop paging.
            if (viewModel.page <= 1 && mAdapter.dataCount == 0) {
                when (errorData?.errorCode) {
                    1 -> {
                        showViewState(Global.ViewState.NO_DATA)
                    }
                    else -> {
                        showViewState(Global.ViewState.NO_DATA)
                    }
                }
            } else {
                mAdapter.isLoadMoreEnabled = false
                showViewState(Global.ViewState.SHOW_DATA)
            }
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Only a non-empty name shown in an ArticleListingActivity becomes the toolbar title.
            if (!it.isNullOrEmpty() && activity is ArticleListingActivity) {
                (activity as ArticleListingActivity).setTitleText(it)
            }
        })

        viewModel.adLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // An ad is used only when loaded and having both logo and title.
            if (it?.isAdsLoaded == true && !it.logo.isNullOrEmpty() && !it.title.isNullOrEmpty()) {
                val item = AdItem()
                item.nativeAd = it
                it.adsListener = AdsContentListener(requireActivity(), item)
                if (!it.metaData.isNullOrEmpty()) {
                    // Metadata is parsed into AdInfo only when present; without it adInfo stays
                    // unset.
                    item.adInfo = JsonUtils.parseObject(it.metaData, AdInfo::class.java)
                }
                // Cover priority is landscape, then portrait, then logo.
                item.coverUrl = when {
                    !it.lanscapeCover.isNullOrEmpty() -> it.lanscapeCover
                    !it.portraitCover.isNullOrEmpty() -> it.portraitCover
                    !it.logo.isNullOrEmpty() -> it.logo
                    else -> ""
                }
                mAdapter.setAdItem(item)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before publishArticles so the re-published list is treated as a restore.
        initialized = true
        viewModel.publishArticles()
        // Observers are bound to the new view lifecycle each time, and LiveData hands them its
        // latest value right away.
        observeViewModel()
        if (shouldInitViewModel) {
            initViews()
            setupListeners()
            // A full-screen load starts only when nothing has been published yet.
            if (viewModel.articlesLiveData.value == null) {
                reloadWithLoading()
            }
            shouldInitViewModel = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept across view destruction; shouldInitViewModel marks that
        // one-time setup is still due.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.znp_article_list_fragment, container, false)
            shouldInitViewModel = true
        }
        return rootView
    }

    override fun onDestroyView() {
        // Saved into the view model, which outlives the view, so the restore path in the articles
        // observer can reapply it.
        viewModel.listState = mRvArticleList.layoutManager?.onSaveInstanceState()
        super.onDestroyView()
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        // Ignored unless resumed and addressed to this class's simple name; code 120001 triggers
        // scrollToTop.
        if (resumed && messageEvent.tag == ArticleListFragment::class.java.simpleName) {
            when (messageEvent.code) {
                120001 -> {
                    this@ArticleListFragment.scrollToTop()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        try {
            // Retries only when no articles were ever published and no load is running; any
            // exception is logged and swallowed.
            if (viewModel.articlesLiveData.value == null && !loading) {
                retry()
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * Opens an ad's target in WebViewActivity, adding tracking parameters when the ad's AdInfo
     * enables them.
     */
    inner class AdsListener(private var adsWrapper: AdItem?) : ZAdsListener() {

        private fun openUrl(url: String?) {
            // With AdInfo present the URL goes through openWebView; otherwise it is passed
            // unchanged and may be null.
            if (adsWrapper?.adInfo != null) {
                openWebView(url)
            } else {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("CONTENT_URL", url)
                activity?.startActivity(intent)
            }
        }

        private fun openWebView(url: String?) {
            val intent = Intent(activity, WebViewActivity::class.java)
            // With tracking on, a null URL becomes "" before parameters are appended; the extra
            // written below is never null.
            val content = if (adsWrapper?.adInfo?.isTrackingEnabled() == true) {
                TrackingUrlBuilder.appendTrackingParams(url
                        ?: "")
            } else {
                url
            }
            intent.putExtra("CONTENT_URL", content ?: "")
            activity?.startActivity(intent)
        }

        /**
         * Returns true when the link was opened here. With tracking on every value is opened, even
         * empty; otherwise only a value starting with "http" after trimming, which also covers one
         * starting with "https", so a mailto value returns false.
         */
        override fun onAdsContentHandler(s: String?): Boolean {
            return if (adsWrapper?.adInfo?.isTrackingEnabled() == true) {
                openWebView(s)
                true
            } else {
                if (!s.isNullOrEmpty() && (s.trim().startsWith("http") || s.trim().startsWith("https"))) {
                    openUrl(s)
                    true
                } else {
                    false
                }
            }
        }
    }
}
