/*
 * Lets the user choose a news category for a newly placed home-screen widget. onCreate reads the
 * widget id from the launching intent and loads categories through the view model. The screen
 * switches between a state view (loading, no connection, no data) and the category list, and both
 * view-model streams end in bindCategories. The picked category is kept in selectedCategory until
 * Done. Done stores its id in preferences, reloads widget lists, sets up the widget through
 * WidgetProvider.onUpdate and returns the id with RESULT_OK. View lookups go through a lazily
 * built cache.
 */
package com.ralravel.znews.ui.widget

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.ScreenStateView
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject
import unnamed.AdvanceSearchDetailAdapter
import unnamed.AppPreferences
import unnamed.AuthUtils
import unnamed.SearchCategory
import unnamed.ViewModelFactory
import unnamed.ZoneListViewModel

class WidgetConfigureActivity : DaggerAppCompatActivity() {


    /**
     * Set by the adapter's selection callback and null until the user taps a category; if it is
     * still null, Done saves nothing.
     */
    private var selectedCategory: SearchCategory? = null

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    @Inject
    lateinit var mViewModel: ZoneListViewModel

    /**
     * Read from the launching intent in onCreate; Done hands it back to the host and passes it to
     * WidgetProvider.
     */
    private var appWidgetId: Int? = null

    // Views already looked up, keyed by id
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the injected instance with the one held by this activity's ViewModelStore, so
        // the observers and the loads share one view model across configuration changes.
        mViewModel = ViewModelProvider(this, mViewModelFactory).get(ZoneListViewModel::class.java)
        // Canceled is set first so that pressing back or finishing early tells the host not to add
        // the widget; only Done switches the result to RESULT_OK.
        setResult(Activity.RESULT_CANCELED)

        val intent = intent?.extras
        appWidgetId = intent?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        // With no valid id there is nothing to configure, so the activity closes before any layout
        // is inflated.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        // The layout must be set before setupListeners and the other lookups run, because until
        // then findViewById finds none of these views.
        setContentView(R.layout.widget_configure_activity)
        setupListeners()
        observeViewModel()
        retryLoad()
    }

    /**
     * Starts a zone load only when the network is available; the results arrive through the
     * observers set in observeViewModel, and bindCategories then switches the screen to SHOW_DATA.
     */
    private fun retryLoad() {
        if (AuthUtils.isNetworkAvailable()) {
            showViewState(Global.ViewState.LOADING)
            mViewModel.loadZones()
        } else {
            showViewState(Global.ViewState.NO_CONNECTION)
        }
    }

    private fun setupListeners() {
        // Tapping the state view, for example on the no-connection screen, shows the loader at
        // once and runs retryLoad after 1000 ms, which checks the network again.
        findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.setStateViewClickListener(object  : ScreenStateView.ScreenStateClickListener {
            override fun onClick(view: View) {
                showViewState(Global.ViewState.LOADING)
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.postDelayed({
                    retryLoad() },1000)

            }
        })
        findViewByIdGen<Button>(R.id.btnDoneConfigureWidget)!!.setOnClickListener {
            // Only a picked category is saved, and only then are the widget lists told to reload
            // so their factories fetch again.
            selectedCategory?.getId()?.let { categoryId ->
                AppPreferences.instance.putInt2("CATEGORY_WIDGET_ID", categoryId.toInt())
                WidgetProvider.notifyWidgetDataChanged(this, appWidgetId!!)
            }

            // The host sends no update for a widget placed through this screen, so the new widget
            // gets its list adapter and taps here.
            WidgetProvider().onUpdate(this, AppWidgetManager.getInstance(this), intArrayOf(appWidgetId!!))
            // Make sure we pass back the original appWidgetId
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // RESULT_OK with the original widget id tells the host to keep the widget.
            setResult(Activity.RESULT_OK, resultValue)
            finish()
        }
    }

    /**
     * The category whose id equals the saved CATEGORY_WIDGET_ID is passed to the adapter as the
     * preselected one; it is null if nothing matches or if the list is null.
     */
    private fun bindCategories(categories: List<SearchCategory>?) {
        val categorySelected = AppPreferences.instance.getInt2("CATEGORY_WIDGET_ID")
        val savedCategory = categories?.firstOrNull { it.getId() == categorySelected }

        findViewByIdGen<RecyclerView>(R.id.rcvCategoryWidget)!!.layoutManager =
            LinearLayoutManagerWrapper(this)
        findViewByIdGen<RecyclerView>(R.id.rcvCategoryWidget)!!.isNestedScrollingEnabled = false
        findViewByIdGen<RecyclerView>(R.id.rcvCategoryWidget)!!.adapter =
            AdvanceSearchDetailAdapter(categories, savedCategory) {
                selectedCategory = it
            }
        showViewState(Global.ViewState.SHOW_DATA)
    }


    /**
     * Exactly one of the state view and the list container is visible: every state except
     * SHOW_DATA shows the state view and hides the list.
     */
    private fun showViewState(viewState: Global.ViewState) {
        when (viewState) {
            Global.ViewState.NO_CONNECTION -> {
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.visibility = View.VISIBLE
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.setViewState(
                    Global.ViewState.NO_CONNECTION
                )
                findViewByIdGen<LinearLayout>(R.id.containerConfigureWidget)?.visibility = View.GONE
            }
            Global.ViewState.NO_DATA -> {
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.visibility = View.VISIBLE
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.setViewState(
                    Global.ViewState.NO_DATA
                )
                findViewByIdGen<LinearLayout>(R.id.containerConfigureWidget)?.visibility = View.GONE
            }
            Global.ViewState.LOADING -> {
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.visibility = View.VISIBLE
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.setViewState(
                    Global.ViewState.LOADING
                )
                findViewByIdGen<LinearLayout>(R.id.containerConfigureWidget)?.visibility = View.GONE
            }
            Global.ViewState.SHOW_DATA -> {
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.visibility = View.GONE
                findViewByIdGen<LinearLayout>(R.id.containerConfigureWidget)?.visibility = View.VISIBLE
            }
            else -> {
                // Any other state is shown as NO_DATA.
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.visibility = View.VISIBLE
                findViewByIdGen<ScreenStateView>(R.id.stvConfigureWidget)?.setViewState(
                    Global.ViewState.NO_DATA
                )
                findViewByIdGen<LinearLayout>(R.id.containerConfigureWidget)?.visibility = View.GONE
            }
        }
    }

    /**
     * Menu data is bound only when it has categories, so an empty menu never replaces a list
     * already shown from zones.
     */
    private fun observeViewModel() {
        mViewModel.zones.observe(this, Observer { zones ->
            bindCategories(zones)
        })

        mViewModel.menuLiveData.observe(this, Observer {
            if (!it?.getCategories().isNullOrEmpty()) {
                bindCategories(it.getCategories())
            }
        })
    }

    /**
     * Caches each lookup by id. A null result is stored, but null also counts as a miss, so that
     * id is looked up again on the next call. The cast is unchecked, so asking for the wrong view
     * type fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewByIdGen(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T?
    }

}
