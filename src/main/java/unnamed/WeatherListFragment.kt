/*
 * Shows a weather list in a bottom sheet, fed by the view model's weather data. onCreateView
 * inflates the layout and subscribes to the view model; onViewCreated then builds the list and
 * adapter, wires the close button and starts a load. The load's result arrives through that
 * subscription and replaces the adapter's rows.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralravel.znews.R
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper

class WeatherListFragment : BaseBottomSheetFragment<WeatherViewModel>() {
    /**
     * Both are set in setupRecyclerView, so any use before onViewCreated, including setLocation,
     * throws.
     */
    private lateinit var mRvDataList: RecyclerView
    private lateinit var mAdapter: WeatherAdapter2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.znp_weather_list_fragment, container, false)
        observeData()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupListeners()
        refresh()
    }

    private fun setupRecyclerView() {
        mRvDataList = rootView.findViewById(R.id.znp_pwp_location)
        val linearLayoutManager = LinearLayoutManagerWrapper(context)
        mRvDataList.layoutManager = linearLayoutManager

        mAdapter = WeatherAdapter2(Glide.with(this))
        // The divider is added only while a context is attached; if the drawable is not found, the
        // decoration keeps its default divider.
        context?.let { ctx ->
            val dividerItemDecoration = DividerItemDecoration(ctx, linearLayoutManager.orientation)
            ContextCompat.getDrawable(ctx, R.drawable.znp_bg_divider_bottom)?.let {
                dividerItemDecoration.setDrawable(it)
            }
            mRvDataList.addItemDecoration(dividerItemDecoration)
        }
        mRvDataList.adapter = mAdapter
    }

    private fun setupListeners() {
        // Any adapter callback redraws the whole list.
        mAdapter.setListener { mAdapter.notifyDataSetChanged() }
        rootView.findViewById<View>(R.id.znp_acd_iv_close)
            .setOnClickListener { dismiss() }
    }

    private fun refresh() {
        loadWeather()
    }

    private fun loadWeather() {
        try {
            when {
                // Without a network the view model is not called and only a toast shows, so the
                // list keeps its previous rows.
                AuthUtils.isNetworkAvailable() -> {
                    viewModel.loadWeather("", "week")
                }
                else -> {
                    ToastHelper.showNoConnectionToast()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun observeData() {
        viewModel.weatherLiveData.observe(viewLifecycleOwner, Observer { list: List<LocationItem>? ->
            if (list!!.isNotEmpty()) mAdapter.replaceItems(list)
        })
        // An empty weather list is ignored above, leaving the earlier rows; errors are only logged
        // and never shown.
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { error: ErrorData? -> Logger.debug("Error: $error") })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the new location and redraws every row, so the change shows at once.
     */
    fun setLocation(currentLocation: String) {
        mAdapter.updateCurrentLocation(currentLocation)
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(): WeatherListFragment {
            return WeatherListFragment()
        }
    }
}
