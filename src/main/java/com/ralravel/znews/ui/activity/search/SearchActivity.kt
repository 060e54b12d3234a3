/*
 * Runs a search screen that switches between a history and suggestion panel and a tabbed pager of
 * result fragments, driven by the keyword LiveData of the view model. onCreate first replaces the
 * injected view model with one from ViewModelProvider using the injected factory. It then builds
 * the views, registers observers and attaches listeners before it asks the view model to load
 * history and options. Typing and voice results call submitSearch, while chip taps and submits
 * call updateKeyword. The keyword observer decides which panel is visible, and voice input first
 * needs RECORD_AUDIO, requested with code 1.
 */
package com.ralravel.znews.ui.activity.search

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.base.BaseActivity
import com.ralravel.znews.widgets.ControlSwipeViewPager
import com.ralravel.znews.widgets.ZingToolbar
import com.ralravel.znews.widgets.textview.SearchView
import javax.inject.Inject
import unnamed.AdvanceSearchDialogFragment
import unnamed.AdvanceSearchViewModel
import unnamed.AppPreferences
import unnamed.ClickDispatcher
import unnamed.KeywordAdapter
import unnamed.ResultSearchFragment
import unnamed.SearchPagerAdapter
import unnamed.VoiceDialogFragment
import unnamed.ViewModelFactory

class SearchActivity : BaseActivity(), SearchView.SearchListener, VoiceDialogFragment.VoiceDialogListener {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    /**
     * The injected value is overwritten in onCreate by the provider-scoped instance, so every
     * later call uses that one.
     */
    @Inject
    lateinit var mViewModel: AdvanceSearchViewModel

    private lateinit var mPagerAdapter: SearchPagerAdapter
    /**
     * Created lazily on first use in initViews. A tapped keyword is written into the SearchView
     * and sent to updateKeyword, and a null keyword is ignored.
     */
    private val mKeyWordAdapter: KeywordAdapter by lazy {
        KeywordAdapter {
            it?.let { keyword ->
                ClickDispatcher.dispatch(View(this@SearchActivity))
                findViewById<SearchView>(R.id.searchView).setKeyword(keyword)
                mViewModel.updateKeyword(keyword)
            }
        }
    }

    override fun getLayoutId() = R.layout.search_activity

    override fun getToolbarId(): Int? = R.id.appBarSearch

    /**
     * Any result with code 1 is reported as handled, even a denial, and false leaves other codes
     * to the base class.
     */
    override fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // 1 is the request code used for the microphone permission
        if (requestCode == 1) {
            // The grant array is empty when the request is cancelled, so the length is checked
            // before index 0 is read.
            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                showRecordAudioDialog()
            }
            return true
        }
        return false
    }

    private fun loadSearchData() {
        mViewModel.loadHistory()
        mViewModel.loadSearchOptions()
        mViewModel.observeKeyword()
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.ivAdvanceSearch).setOnClickListener { v ->
            ClickDispatcher.dispatch(v)
            // The tag lookup stops repeated taps from stacking a second dialog while one is
            // already shown.
            if (supportFragmentManager.findFragmentByTag(
                    AdvanceSearchDialogFragment::class.java.simpleName
                ) == null
            ) {
                AdvanceSearchDialogFragment.Factory.newInstance().apply {
                    show(supportFragmentManager, AdvanceSearchDialogFragment::class.java.simpleName)
                }
            }
        }
        findViewById<TextView>(R.id.tvClearHistorySearch).setOnClickListener {
            mViewModel.clearHistory()
        }
        findViewById<SearchView>(R.id.searchView).searchListener = this
    }

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolBarSearch))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // darkMode is nullable, so a null value gets the light tint.
        if (darkMode == true) {
            findViewById<ZingToolbar>(R.id.toolBarSearch).navigationIcon?.setTint(
                ContextCompat.getColor(this, R.color.white)
            )
        } else {
            findViewById<ZingToolbar>(R.id.toolBarSearch).navigationIcon?.setTint(
                ContextCompat.getColor(this, R.color.znp_menu_color)
            )
        }

        // ROW direction lets history chips flow across the line and wrap.
        val flexboxLayoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
        }
        val rcvHistory = findViewById<RecyclerView>(R.id.rcvHistorySearch)
        rcvHistory.run {
            layoutManager = flexboxLayoutManager
            adapter = mKeyWordAdapter
        }

        mPagerAdapter = SearchPagerAdapter(supportFragmentManager)
        val tabAll = getString(R.string.search_tab_all)
        val tabVideo = getString(R.string.search_tab_video)
        val tabArticle = getString(R.string.search_tab_article)
        // result types: 0 all, 4 video, -4 article
        mPagerAdapter.run {
            addFragment(ResultSearchFragment.newInstance(0), tabAll)
            addFragment(ResultSearchFragment.newInstance(4), tabVideo)
            addFragment(ResultSearchFragment.newInstance(-4), tabArticle)
        }
        val pager = findViewById<ControlSwipeViewPager>(R.id.pagerResultSearch)
        pager.run {
            // With three pages, a limit of 2 keeps every result fragment alive from any tab.
            offscreenPageLimit = 2
            adapter = mPagerAdapter
        }
        findViewById<TabLayout>(R.id.tabResultSearch).apply {
            setupWithViewPager(pager)

            // Tab indexes follow the addFragment order, so tab 0 (all) gets no icon, tab 1 gets
            // video and tab 2 gets article.
            for (i in 0 until this.tabCount) {
                when (i) {
                    1 -> {
                        this.getTabAt(i)?.setIcon(R.drawable.ic_video_search)
                    }
                    2 -> {
                        this.getTabAt(i)?.setIcon(R.drawable.ic_article_search)
                    }
                }
            }
        }
    }

    private fun showRecordAudioDialog() {
        if (supportFragmentManager.findFragmentByTag(
                VoiceDialogFragment::class.java.simpleName
            ) == null
        ) {
            VoiceDialogFragment.newInstance().apply {
                this.show(
                    supportFragmentManager,
                    VoiceDialogFragment::class.java.simpleName
                )
            }
        }
    }

    private fun observeViewModel() {
        mViewModel.keyword.observe(this@SearchActivity) { keyword ->
            val isShowHistory =
                findViewById<LinearLayout>(R.id.containerSearch).visibility == View.VISIBLE
            val tabResultSearch = findViewById<TabLayout>(R.id.tabResultSearch)
            val pagerResultSearch = findViewById<ControlSwipeViewPager>(R.id.pagerResultSearch)
            val containerSearch = findViewById<LinearLayout>(R.id.containerSearch)
            // An empty keyword always shows history. While history is visible in search mode, "ab"
            // (length 2) keeps it showing, and "abc" switches to results.
            if (keyword.isNullOrEmpty() ||
                (isShowHistory && keyword.length < 3 && mViewModel.isSearchMode())
            ) {
                // Results are cleared and panels swapped only on the transition, not on every
                // keystroke that keeps history visible.
                if (containerSearch.visibility != View.VISIBLE) {
                    mViewModel.clearResults()
                    containerSearch.visibility = View.VISIBLE
                    tabResultSearch.visibility = View.GONE
                    pagerResultSearch.visibility = View.GONE
                }
            } else if (pagerResultSearch.visibility != View.VISIBLE) {
                containerSearch.visibility = View.GONE
                tabResultSearch.visibility = View.VISIBLE
                pagerResultSearch.visibility = View.VISIBLE
            }
        }
        mViewModel.keywordSuggestions.observe(this@SearchActivity) { keywords ->
            mKeyWordAdapter.setItems(keywords)
            // The clear-history link is hidden when there are no suggestions to clear.
            findViewById<TextView>(R.id.tvClearHistorySearch).visibility =
                if (keywords.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * A submitted keyword goes through updateKeyword, unlike the per-change path in
     * onKeywordChanged.
     */
    override fun onSearchSubmitted(keyword: String) {
        keyword?.let { mViewModel.updateKeyword(it) }
    }

    /**
     * The recognised text is shown in the field and searched at once.
     */
    override fun onVoiceResult(match: String) {
        findViewById<SearchView>(R.id.searchView).setKeyword(match)
        mViewModel.submitSearch(match)
    }

    override fun onVoiceClick() {
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        if (hasPermissions(permissions)) {
            showRecordAudioDialog()
        } else {
            // Code 1 must match the check in handlePermissionResult, or the dialog never opens
            // after a grant.
            requestAppPermissions(permissions, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel =
            ViewModelProvider(this@SearchActivity, mViewModelFactory).get(
                AdvanceSearchViewModel::class.java
            )
        initViews()
        observeViewModel()
        initListeners()
        loadSearchData()
    }

    /**
     * Returns true for every item, so no menu item is passed on, and only home closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) finish()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the screen when a stored preference exists and differs from the mode this
        // instance was built with, and a null preference leaves it unchanged.
        if (AppPreferences.instance.getDarkMode() != null && AppPreferences.instance.getDarkMode() != darkMode) {
            recreate()
        }
    }

    override fun onStop() {
        super.onStop()
        // Focus is cleared only when results exist, so an empty search keeps the field focused.
        if (mViewModel.hasResults()) {
            findViewById<SearchView>(R.id.searchView).clearSearchFocus()
        }
    }

    override fun onKeywordChanged(keyword: String?) {
        keyword?.let { mViewModel.submitSearch(it) }
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}
