/*
 * Shows one paged list of search results, picked by the integer "TYPE" argument, using a view
 * model shared with the host activity. A keyword change or the advanced-search panel becoming
 * visible calls refresh, which resets to page 1 and asks the view model for results. Results
 * arrive through normalResults, videoResults or specialResults (types 0, 4 and -4), and
 * handleSearchResults replaces or appends adapter items and switches between the list and the
 * state view. Scrolling near the end runs loadMore, which shows a loading row and requests the
 * next page after a two-second timer. Errors roll the page back. onViewCreated must build the
 * layout manager before the scroll listener that wraps it.
 */
package unnamed

import dagger.android.support.AndroidSupportInjection
import com.bumptech.glide.Glide
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.ScreenStateView
import javax.inject.Inject

class ResultSearchFragment : BaseAudioFragment() {

    /**
     * Supplies the provider that replaces the injected view model with the activity-scoped
     * instance in onViewCreated.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    @Inject
    lateinit var mViewModel: AdvanceSearchViewModel

    companion object {
        /**
         * The type is read back in onViewCreated; if there are no arguments, type stays 0.
         */
        fun newInstance(type: Int): ResultSearchFragment {
            val myFragment = ResultSearchFragment()
            val args = Bundle()
            args.putInt("TYPE", type)
            myFragment.arguments = args
            return myFragment
        }
    }

    private var type: Int = 0

    /**
     * Current page: 1 after refresh and one higher for each loadMore. It goes down by one when a
     * page comes back empty or a load-more fails.
     */
    private var page = 0

    private lateinit var mLayoutManager: LinearLayoutManagerWrapper
    private lateinit var mEndlessRecyclerViewScrollListener: EndlessScrollListener

    private val mAdapter by lazy {
        // The click callback copies the clicked entity into an Article. Missing text fields become
        // empty strings and isNative becomes false. categories is assigned only when the entity
        // has one, so otherwise Article keeps its own value. Nothing happens if the fragment is
        // detached from its activity.
        ResultSearchAdapter(
            Glide.with(this@ResultSearchFragment)
        ) {
            activity?.let { context ->
                val article = Article().apply {
                    id = it?.id.toString()
                    url = it?.url ?: ""
                    adFilter = it?.contentFilter ?: ""
                    meta = it?.type
                    title = it?.title ?: ""
                    thumb = it?.thumb
                    isNative = it?.isNative ?: false
                    if (it?.category != null) {
                        categories = it.category
                    }
                }

                // Openning article
                ArticleLauncher.openArticle(context, article, "search")
                // After opening the article, the view model is asked to reload suggestions.
                mViewModel.loadSuggestions()
            }
        }
    }


    private fun setupEndlessScroll() {
        mEndlessRecyclerViewScrollListener = object : EndlessScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Loads more only when the adapter expects more pages, no loading row is already
                // showing, and the list holds more than one item. post runs loadMore after this
                // scroll callback returns instead of changing the adapter inside it.
                if (mAdapter.hasMore() && !mAdapter.hasLoadingItem() && totalItemsCount > 1) {
                    (getCachedView(R.id.rcvResultSearch) as RecyclerView?)?.post { loadMore() }
                }
            }
        }
        (getCachedView(R.id.rcvResultSearch) as RecyclerView?)?.addOnScrollListener(mEndlessRecyclerViewScrollListener)
        (getCachedView(R.id.stvResultSearch) as ScreenStateView).setStateViewClickListener(object :
            ScreenStateView.ScreenStateClickListener {
            // Tapping the state view, for example on no connection or no data, retries from page
            // 1.
            override fun onClick(view: View) {
                refresh()
            }
        })

        (getCachedView(R.id.rcvResultSearch) as RecyclerView?)?.setOnTouchListener { view, _ ->
            view.performClick()
            if (mAdapter.itemCount > 0) {
                view.hideKeyboard()
            }
            // Returning false leaves the touch unconsumed, so the list still scrolls. The keyboard
            // is hidden only when there are results.
            false
        }
    }

    private fun setupRecyclerView() {
        (getCachedView(R.id.stvResultSearch) as ScreenStateView).setIconVisible(View.GONE)
        // Must run before setupEndlessScroll, which passes mLayoutManager to the scroll listener.
        mLayoutManager = LinearLayoutManagerWrapper(context)
        (getCachedView(R.id.rcvResultSearch) as RecyclerView).apply {
            layoutManager = this@ResultSearchFragment.mLayoutManager
            adapter = this@ResultSearchFragment.mAdapter
        }
    }

    private fun showViewState(state: Global.ViewState) {
        when (state) {
            Global.ViewState.SHOW_DATA -> {
                (getCachedView(R.id.rcvResultSearch) as RecyclerView).visibility = View.VISIBLE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).visibility = View.GONE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).setViewState(Global.ViewState.SHOW_DATA)
            }
            Global.ViewState.NO_DATA -> {
                (getCachedView(R.id.rcvResultSearch) as RecyclerView).visibility = View.GONE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).visibility = View.VISIBLE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).setViewState(Global.ViewState.NO_DATA)
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).setMessage(R.string.znp_msg_no_data_search)
            }
            // LOADING leaves the list's visibility unchanged, so items already shown stay in place
            // under the loading state.
            Global.ViewState.LOADING -> {
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).visibility = View.VISIBLE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).setViewState(Global.ViewState.LOADING)
            }
            Global.ViewState.NO_CONNECTION -> {
                (getCachedView(R.id.rcvResultSearch) as RecyclerView).visibility = View.GONE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).visibility = View.VISIBLE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).setViewState(Global.ViewState.NO_CONNECTION)
            }
            else -> {
                (getCachedView(R.id.rcvResultSearch) as RecyclerView).visibility = View.GONE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).visibility = View.VISIBLE
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).setMessage(R.string.znp_msg_no_data)
                (getCachedView(R.id.stvResultSearch) as ScreenStateView).setViewState(Global.ViewState.NO_DATA)
            }
        }
    }

    /**
     * Keyword and advanced-search events trigger refresh. Exactly one result stream is observed,
     * chosen by type; any other type value observes no results.
     */
    private fun observeViewModel() {
        mViewModel.keyword.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String) {
                // Short keywords only trigger a search when not empty and not in search mode
                if (t.length < 3 && (t.isEmpty() || mViewModel.isSearchMode())) return
                // For example, "ab" triggers a refresh outside search mode but is skipped in
                // search mode, "" is always skipped, and "abc" always refreshes.
                refresh()
            }
        })

        mViewModel.advanceSearchVisible.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                if (t == true) refresh()
            }
        })

        when (type) {
            0 -> mViewModel.normalResults.observe(viewLifecycleOwner, object : Observer<List<ArticleSearchEntity>> {
                override fun onChanged(t: List<ArticleSearchEntity>?) {
                    handleSearchResults(t)
                }
            })
            4 -> mViewModel.videoResults.observe(viewLifecycleOwner, object : Observer<List<ArticleSearchEntity>> {
                override fun onChanged(t: List<ArticleSearchEntity>?) {
                    handleSearchResults(t)
                }
            })
            -4 -> mViewModel.specialResults.observe(viewLifecycleOwner, object : Observer<List<ArticleSearchEntity>> {
                override fun onChanged(t: List<ArticleSearchEntity>?) {
                    handleSearchResults(t)
                }
            })
        }

        //common error for all list
        mViewModel.errorLiveData.observe(viewLifecycleOwner, object : Observer<ErrorData> {
            override fun onChanged(t: ErrorData?) {
                // Errors change the screen only on the first page. A failure while this list
                // loads more removes its loading row and rolls its page back. Error codes other
                // than 9 and 1 are ignored.
                if (page <= 1) {
                    // A null error or error code changes nothing.
                    t?.errorCode?.let {
                        when (it) {
                            9 -> {
                                showViewState(Global.ViewState.NO_CONNECTION)
                            }
                            1 -> {
                                showViewState(Global.ViewState.NO_DATA)
                            }
                        }
                    }
                } else if (mAdapter.hasLoadingItem()) {
                    mAdapter.removeLoadingItem()
                    page--
                }
            }
        })
    }

    /**
     * Removes any loading row first. Example: page 1 with 20 results clears the list, adds them,
     * scrolls to the top and keeps hasMore true. Page 3 with 12 results appends them and sets
     * hasMore false. An empty page 2 keeps the current items and moves page back to 1. An empty
     * page 1 shows NO_DATA and leaves page at 0.
     */
    private fun handleSearchResults(results: List<ArticleSearchEntity>?) {
        if (mAdapter.hasLoadingItem()) mAdapter.removeLoadingItem()
        if (results.isNullOrEmpty()) {
            if (page <= 1) showViewState(Global.ViewState.NO_DATA)
            page--
        } else {
            if (page == 1) {
                mAdapter.clear()
                mAdapter.addItems(results)
                (getCachedView(R.id.rcvResultSearch) as RecyclerView).scrollToPosition(0)
            } else mAdapter.addItems(results)
            showViewState(Global.ViewState.SHOW_DATA)
        }
        // More pages are expected only when a full page of at least 20 arrived and fewer than 20
        // pages have been loaded, which caps paging at page 20.
        mAdapter.setHasMore((results?.size ?: 0) >= 20 && page < 20)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.result_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AndroidSupportInjection.inject(this)
        // The injected instance's class is used as the key, so the activity's shared instance
        // replaces the injected one.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(mViewModel::class.java)
        arguments?.let {
            type = it.getInt("TYPE")
        }
        setupRecyclerView()
        // Scroll, retry and touch listeners depend on the recycler view and layout manager set up
        // just before.
        setupEndlessScroll()
        observeViewModel()
    }

    private fun loadMore() {
        try {
            // Guards against a second request while a page is already loading.
            if (mAdapter.hasLoadingItem()) return
            if (!AuthUtils.isNetworkAvailable()) {
                ToastHelper.showNoConnectionToast()
                mAdapter.removeLoadingItem()
                return
            }
            mAdapter.addLoadingItem()
            // Waits two seconds before requesting; page goes up only when the timer finishes, so
            // the error and empty handlers roll back the page that was requested. onTick does
            // nothing.
            countDownTimer =
                object : CountDownTimer(2000, 1000) {
                    override fun onFinish() {
                        ++page
                        mViewModel.loadSearchResults(type, page)
                    }

                    override fun onTick(p0: Long) {
                    }
                }
            countDownTimer?.start()
        } catch (ex: Exception){
            // Any exception while starting the load is logged instead of thrown.
            Logger.logException(ex)
        }
    }

    private fun refresh() {
        if (!AuthUtils.isNetworkAvailable()) {
            showViewState(Global.ViewState.NO_CONNECTION)
            return
        }
        showViewState(Global.ViewState.LOADING)
        page = 1
        // Resets the scroll listener's own paging so that scrolling can trigger load-more again
        // after a new search.
        mEndlessRecyclerViewScrollListener.reset()
        mViewModel.loadSearchResults(type, page)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Looks each id up once per view and stores it. It returns null when the fragment has no view.
     * A lookup that finds nothing is stored as null, so it is retried on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap<Int, View?>()
        var v = viewCache!![id]
        if (v == null) {
            if (view == null) return null
            v = requireView().findViewById<View>(id)
            viewCache!![id] = v
        }
        return v
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache so views from the destroyed layout are not reused when the view is
        // created again.
        clearViewCache()
    }
}
