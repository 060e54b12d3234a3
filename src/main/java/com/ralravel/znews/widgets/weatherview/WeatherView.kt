/*
 * Shows one LocationItem at a time, with city, status icon and current, min and max temperature.
 * Given two or more items, it cycles through them every five seconds using a CountDownTimer that
 * restarts itself from onFinish. bindItems stores the list and RequestManager, shows a single item
 * once, and starts rotation for more. The pause and stop methods cancel the timer, and resume
 * restarts from currentIndex. currentIndex survives across bindItems calls and is reset only when
 * it passes the end of the list. A click on the search icon goes through ClickDispatcher to the
 * OnSearchListener.
 */
package com.ralravel.znews.widgets.weatherview

import unnamed.ClickDispatcher
import unnamed.ImageLoader
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView
import unnamed.Logger
import unnamed.OnSearchListener
import unnamed.LocationItem

class WeatherView : FrameLayout {
    private var context: Context? = null
    private var cityView: CustomTextView? = null
    private var statusIcon: ImageView? = null
    private var temperatureView: CustomTextView? = null
    private var searchButton: ImageView? = null
    private var items: List<LocationItem>? = null
    private var timer: CountDownTimer? = null
    private var currentIndex = 0
    private var requestManager: RequestManager? = null
    private var searchListener: OnSearchListener? = null
    /**
     * Built once on first use and reused by every showItem call.
     */
    private val requestOptionsLazy: Lazy<RequestOptions> = lazy {
        RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.znp_transparent_holder_background)
    }
    private val mRequestOptions: RequestOptions get() = requestOptionsLazy.value

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    fun initViews(context: Context) {
        try {
            this.context = context
            val view =
                LayoutInflater.from(context).inflate(R.layout.znp_weather_view, null)
            cityView = view.findViewById(R.id.znp_wv_tv_city)
            statusIcon = view.findViewById(R.id.znp_wv_iv_status)
            temperatureView = view.findViewById(R.id.znp_wv_tv_celsius)
            searchButton = view.findViewById(R.id.znp_wv_iv_search)
            searchButton?.setOnClickListener {
                ClickDispatcher.dispatch { searchListener?.onSearchClick() }
            }
            addView(view)
        } catch (e: Exception) {
        }
    }

    /**
     * Only cancels the timer; currentIndex is kept, so resumeRotation continues with the same
     * item.
     */
    fun pauseRotation() {
        timer?.cancel()
    }

    fun stopRotation() {
        timer?.cancel()
    }

    /**
     * With fewer than two items, startRotation does nothing, so a single shown item stays put.
     */
    fun resumeRotation() {
        startRotation()
    }

    fun bindItems(dataSet: List<LocationItem>?, requestManager: RequestManager) {
        this.requestManager = requestManager
        try {
            // Cancels any running rotation first. A null or empty list leaves the previous items
            // and display in place, with no timer running.
            timer?.cancel()
            if (null != dataSet && dataSet.isNotEmpty()) {
                items = dataSet
                // A single item is shown once without a timer, and currentIndex is left as it was.
                if (dataSet.size == 1) {
                    showItem(items?.get(0))
                } else {
                    startRotation()
                }

            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    // Shows the current item for 5 seconds, then moves on to the next one
    private fun startRotation() {
        timer?.cancel()
        // The elvis operator binds tighter than >=, so a null list counts as size 0.
        if (items?.size ?: 0 >= 2) {
            // Wraps the index. With 3 items, the timer moves it from 2 to 3, and the next call
            // resets it to 0. A new, shorter list is handled the same way.
            if (currentIndex >= items?.size ?: 0) {
                currentIndex = 0
            }
            showItem(items?.get(currentIndex))
            // Runs 5000 ms with unused one-second ticks. onFinish advances the index and re-enters
            // startRotation, which starts a fresh timer, so the cycle repeats until cancelled.
            timer = object : CountDownTimer(5 * 1000L, 1000L) {
                override fun onFinish() {
                    currentIndex++
                    startRotation()
                }

                override fun onTick(l: Long) {

                }
            }
            timer?.start()
        }
    }

    private fun showItem(data: LocationItem?) {
        if (data == null)
            return
        ImageLoader.getInstance().loadImageWithTransform(
            requestManager,
            mRequestOptions,
            data.iconUrl,
            statusIcon
        )
        // A null city name is shown as empty text.
        cityView?.setTextOrHtml(data.cityName ?: "", false)
        // The format string takes three values, in order: current, min and max temperature.
        temperatureView?.setTextOrHtml(
            String.format(
                getContext().getString(R.string.znp_txt_celsius_format_1),
                data.currentTemp.toString(),
                data.minTemp.toString(),
                data.maxTemp.toString()
            ), false
        )
    }

    /**
     * Passing null clears the listener, so search clicks then do nothing.
     */
    fun setOnSearchListener(listener: OnSearchListener?) {
        searchListener = listener
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }
}
