/*
 * Shows either saved bookmarks or read-article history in one list, chosen by the "IS_BOOKMARK"
 * boolean extra that Starter.start puts in the intent. onCreate runs in a set order. setupViews
 * reads the mode and builds the adapter, then observeData subscribes to the matching view model
 * list. After that setupListeners attaches to the adapter, and loadInitialData shows the loading
 * state and asks the view model to fetch. Each list the observer delivers goes through showData,
 * which fills the adapter, picks the screen state and enables the clear label. Clearing goes
 * through ConfirmDialogFragment, whose onConfirm callback empties both the adapter and the view
 * model. Bookmark and history events arrive from EventBus only between onStart and onStop and are
 * forwarded to the view model.
 */
package com.ralravel.znews.ui.activity.history

import com.bumptech.glide.Glide
import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.ui.activity.base.BaseActivity
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.ScreenStateView
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.android.synthetic.main.history_activity.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppPreferences
import unnamed.Article
import unnamed.ArticleLauncher
import unnamed.BookmarkEvent
import unnamed.ConfirmDialogFragment
import unnamed.CoverageClickListener
import unnamed.ConfirmDialogCallbackListener
import unnamed.Logger
import unnamed.MainViewModel
import unnamed.MessageHistoryEvent
import unnamed.NewsListAdapter
import unnamed.ViewModelFactory

class HistoryActivity : BaseActivity(), ConfirmDialogCallbackListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var viewModel: MainViewModel

    /**
     * Chooses between bookmark and history for the title, data source, empty message, delete and
     * clear calls. It stays false until setupViews reads the intent, so setupViews must run before
     * observeData and loadInitialData.
     */
    private var bookmarkMode: Boolean = false

    /**
     * Created in setupViews. setupListeners reaches it through a safe call, so running
     * setupListeners earlier would silently attach no click listener.
     */
    private var adapter: NewsListAdapter? = null

    override fun getLayoutId() = R.layout.history_activity

    override fun getToolbarId(): Int? = R.id.appBarHistory

    private fun observeData() {
        if (bookmarkMode) {
            viewModel.bookmarkData.observe(
                this,
                Observer<ArrayList<Article>> { list -> showData(list) }
            )
        } else {
            viewModel.historyData.observe(
                this,
                Observer<ArrayList<Article>> { list -> showData(list) }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        setupViews()
        observeData()
        setupListeners()
        loadInitialData()
    }

    private fun setupViews() {
        val bundle = intent
        // A missing extra or a null intent falls back to false, which means history mode.
        bookmarkMode = bundle?.getBooleanExtra("IS_BOOKMARK", false) ?: false

        setSupportActionBar(findViewById(R.id.toolbarNewsSaved))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        if (bookmarkMode) {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.profile_setting_article_saved)
        } else {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.profile_setting_current_article_read)
        }

        // Glide.with(this) ties the adapter's image loading to this activity's lifecycle.
        adapter = NewsListAdapter(false, true, Glide.with(this))
        findViewById<RecyclerView>(R.id.rcvHistory).apply {
            layoutManager = LinearLayoutManagerWrapper(
                this@HistoryActivity
            )
            // The qualifier is needed because inside apply, a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@HistoryActivity.adapter
        }
    }

    private fun loadInitialData() {
        // The loading state stays up until the first list reaches showData through the observer.
        updateViewState(Global.ViewState.LOADING)

        if (bookmarkMode) {
            viewModel.fetchBookmarks()
        } else {
            viewModel.fetchHistory()
        }
    }

    /**
     * A null list leaves the adapter's earlier contents in place but still picks NO_DATA. An empty
     * list is submitted and also picks NO_DATA, and a list of 3 picks SHOW_DATA.
     */
    private fun showData(data: ArrayList<Article>?) {
        data?.let {
            adapter?.submitList(it)
        }

        updateViewState(
            if (data.isNullOrEmpty()) {
                Global.ViewState.NO_DATA
            } else {
                Global.ViewState.SHOW_DATA
            }
        )

        findViewById<TextView>(R.id.tvClear).apply {
            // This parses as (itemCount ?: 0) > 0. With a null adapter it becomes 0 > 0, which is
            // false, so the label is disabled and greyed.
            isEnabled = adapter?.itemCount ?: 0 > 0
            if (isEnabled) this.setTextColor(ContextCompat.getColor(this@HistoryActivity, R.color.znp_btn_color))
            else this.setTextColor(ContextCompat.getColor(this@HistoryActivity, R.color.znp_warm_grey_two))
        }
    }

    private fun setupListeners() {
        adapter?.apply {
            setItemClickListener(object : CoverageClickListener {
                // The "bookmark" or "history" string tells ArticleLauncher which screen the
                // article was opened from.
                override fun onArticleClick(article: Article?, source: String?, position: Int?) {
                    ArticleLauncher.openArticle(
                        this@HistoryActivity,
                        article,
                        if (bookmarkMode) "bookmark" else "history"
                    )
                }

                // Only the article id goes to the view model. The adapter is not edited here, so
                // the row changes only when a new list reaches showData.
                override fun onArticleDelete(article: Article?, position: Int) {
                    if (article == null || position < 0) return
                    // Skip only when the list is known to be empty
                    if (adapter?.itemCount == 0) return
                    if (bookmarkMode) {
                        viewModel.deleteBookmark(article.id)
                    } else {
                        viewModel.deleteHistory(article.id)
                    }
                }
            })
        }
        tvClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showClearConfirm()
            }
        })
    }

    private fun showClearConfirm() {
        try {
            // The tag check keeps repeated taps from stacking confirm dialogs. Any exception while
            // building or showing the dialog is logged through Logger.d and dropped.
            if (supportFragmentManager.findFragmentByTag(ConfirmDialogFragment::class.java.simpleName) == null) {
                val msg = if (bookmarkMode) getString(R.string.message_confirm_clear_bookmark) else getString(R.string.message_confirm_clear_history)
                val fragment = ConfirmDialogFragment.newInstance(msg)
                fragment.show(supportFragmentManager, ConfirmDialogFragment::class.java.simpleName)
            }
        } catch (e: Exception) {
            Logger.d(e)
        }

    }

    /**
     * Runs when the user accepts the confirm dialog. The adapter is emptied and redrawn at once,
     * before the view model clears its stored list.
     */
    override fun onConfirm() {
        adapter?.clearItems()
        adapter?.notifyDataSetChanged()

        if (bookmarkMode) {
            viewModel.clearBookmarks()
        } else {
            viewModel.clearHistory()
        }
    }

    private fun updateViewState(viewState: Global.ViewState) {
        // Only SHOW_DATA hides the state view. LOADING shows a spinner-style state, and NO_DATA
        // adds the icon and a message for the current mode.
        when (viewState) {
            Global.ViewState.LOADING -> {
                findViewById<ScreenStateView>(R.id.stvHistory).apply {
                    this.setVisibility(View.VISIBLE)
                    this.setViewState(Global.ViewState.LOADING)
                }
            }
            Global.ViewState.SHOW_DATA -> {
                findViewById<ScreenStateView>(R.id.stvHistory).apply {
                    this.setVisibility(View.GONE)
                    this.setViewState(Global.ViewState.SHOW_DATA)
                }
            }
            Global.ViewState.NO_DATA -> {
                findViewById<ScreenStateView>(R.id.stvHistory).apply {
                    this.setVisibility(View.VISIBLE)
                    this.setViewState(Global.ViewState.NO_DATA)
                    this.setIconResource(R.drawable.znp_ic_no_history)
                    if (bookmarkMode) {
                        this.setMessage(R.string.znp_txt_book_mark_list_empty)
                    } else {
                        this.setMessage(R.string.znp_txt_history_list_empty)
                    }
                }
            }
            else -> {
                findViewById<ScreenStateView>(R.id.stvHistory).apply {
                    this.setVisibility(View.VISIBLE)
                    this.setViewState(Global.ViewState.NO_DATA)
                    this.setIconResource(R.drawable.znp_ic_no_history)
                    if (bookmarkMode) {
                        this.setMessage(R.string.znp_txt_book_mark_list_empty)
                    } else {
                        this.setMessage(R.string.znp_txt_history_list_empty)
                    }
                }
            }
        }
    }

    /**
     * EventBus calls this on the main thread, and only while the activity is registered between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageBookmarkEvent(messageEvent: BookmarkEvent) {
        viewModel.onBookmarkEvent(messageEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageHistoryEvent(messageEvent: MessageHistoryEvent) {
        viewModel.onHistoryEvent(messageEvent)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the screen when a stored dark-mode setting exists and differs from the
        // activity's darkMode value. A null setting never causes a rebuild.
        if (AppPreferences.instance.getDarkMode() != null && AppPreferences.instance.getDarkMode() != darkMode) {
            recreate()
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Unregistering before super.onStop means no event is delivered to a stopped activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object Starter {
        /**
         * The boolean written under "IS_BOOKMARK" is the only input that selects the mode, and it
         * is read back in setupViews.
         */
        fun start(fragment: Fragment, bookmarkMode: Boolean) {
            val starter = Intent(fragment.context, HistoryActivity::class.java)
            starter.putExtra("IS_BOOKMARK", bookmarkMode)
            fragment.startActivity(starter)
        }
    }
}
