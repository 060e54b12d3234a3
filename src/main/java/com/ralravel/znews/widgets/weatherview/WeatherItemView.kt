/*
 * Inflates a forecast layout into a FrameLayout and fills its weekday, icon and two temperature
 * fields from a LocationItem. The icon loads through the shared ImageLoader with the caller's
 * Glide RequestManager.
 */
package com.ralravel.znews.widgets.weatherview

import unnamed.ImageLoader
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView
import unnamed.TimeAgoFormatter
import unnamed.LocationItem

/**
 * One forecast cell: weekday, icon and max/min temperatures from a LocationItem.
 */
class WeatherItemView : FrameLayout {
    private var context: Context? = null
    private var dateView: CustomTextView? = null
    private var iconView: ImageView? = null
    private var maxTempView: CustomTextView? = null
    private var minTempView: CustomTextView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    fun initViews(context: Context) {
        // Any exception here is swallowed and leaves the child view fields null. The ?. calls in
        // bind then do nothing for those fields.
        try {
            this.context = context
            val view =
                LayoutInflater.from(context).inflate(R.layout.znp_weather_item_view, null)
            dateView = view.findViewById(R.id.znp_wiv_tv_date)
            iconView = view.findViewById(R.id.znp_wiv_iv_weather)
            maxTempView = view.findViewById(R.id.znp_wiv_tv_celsius_max)
            minTempView = view.findViewById(R.id.znp_wiv_tv_celsius_min)
            addView(view)
        } catch (e: Exception) {
        }
    }

    /**
     * A null LocationItem leaves everything shown from the previous bind unchanged.
     */
    fun bind(data: LocationItem?, requestManager: RequestManager?) {
        if (data != null) {
            ImageLoader.getInstance().loadImageWithTransform(
                requestManager,
                RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.znp_transparent_holder_background),
                data.iconUrl,
                iconView
            )
            // A timestamp of zero or less skips the date, so the date text keeps whatever it
            // showed before.
            if (data.timestamp > 0L) {
                dateView?.setTextOrHtml(
                    TimeAgoFormatter.formatWeekday(data.timestamp),
                    false
                )
            }

            // The format string receives one argument, the temperature converted to text, for
            // example 21 becomes "21".
            maxTempView?.setTextOrHtml(
                String.format(
                    getContext().getString(R.string.znp_txt_celsius_format_2),
                    data.maxTemp.toString()
                ), false
            )

            minTempView?.setTextOrHtml(
                String.format(
                    getContext().getString(R.string.znp_txt_celsius_format_2),
                    data.minTemp.toString()
                ), false
            )
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }
}
