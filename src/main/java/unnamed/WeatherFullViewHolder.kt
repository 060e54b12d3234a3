/*
 * Shows one location as a full weather card: temperature, name, status icon, a horizontal week
 * forecast with its own adapter, and a set-default control. Whether the card is marked as default
 * depends on currentLocationCode, which WeatherAdapter2 assigns before each bind. Tapping the
 * control on a location that is not yet the default stores its code in preferences, marks the
 * card, and posts a MessageEvent for HighlightFragment.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.CustomTextView

class WeatherFullViewHolder(itemView: View, private val glide: RequestManager) :
    RecyclerView.ViewHolder(itemView) {

    private val context: Context = itemView.context
    private val celsiusText: CustomTextView = itemView.findViewById(R.id.znp_wfi_tv_celsius)
    private val locationText: CustomTextView = itemView.findViewById(R.id.znp_wfi_tv_location)
    private val statusIcon: ImageView = itemView.findViewById(R.id.znp_wfi_iv_status)
    private val weekView: RecyclerView = itemView.findViewById(R.id.znp_wfi_rv_week_view)
    private val setDefaultView: View = itemView.findViewById(R.id.znp_wfi_v_set_default)
    private val defaultIcon: ImageView = itemView.findViewById(R.id.znp_wfi_iv_default)
    private val setDefaultText: TextView = itemView.findViewById(R.id.znp_wfi_tv_set_default)

    // centre crop with a transparent placeholder
    private val requestOptions: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.znp_transparent_holder_background)
    /**
     * Starts from the stored preference; WeatherAdapter2 overwrites it before each bind.
     */
    var currentLocationCode: String? =
        AppPreferences.getString2("CURRENT_LOCATION_CODE")

    /**
     * One forecast adapter per holder, attached once in init and refilled on every bind.
     */
    private val weekAdapter =
        WeatherAdapter()

    fun bind(item: LocationItem?) {
        if (null != item) {
            celsiusText.setTextOrHtml(item.temperature.toString(), false)
            locationText.setTextOrHtml(item.name.orEmpty(), false)
            ImageLoader.getInstance()
                .loadImageWithTransform(glide, requestOptions, item.iconUrl, statusIcon)
            weekAdapter.setListener(glide)
            // forecasts must be non-null; a null list throws here, after the text and icon are
            // already set.
            weekAdapter.replaceItems(item.forecasts!!)
            // An empty or null stored code never marks a card as default.
            if (!currentLocationCode.isNullOrEmpty() && currentLocationCode == item.code) {
                defaultIcon.visibility = View.VISIBLE
                setDefaultText.setText(R.string.znp_txt_default)
            } else {
                defaultIcon.visibility = View.INVISIBLE
                setDefaultText.setText(R.string.znp_txt_select_default)
            }
            // The bound item rides on the tag, so the one listener set in init acts on whatever
            // location the holder shows now.
            setDefaultView.tag = item
        }
    }

    /**
     * Kotlin runs initialisers in source order, and this block comes after every property, so the
     * views and weekAdapter already exist here.
     */
    init {
        weekView.layoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false)
        weekView.adapter = weekAdapter
        setDefaultView.setOnClickListener {
            val item = it.tag as LocationItem
            // Does nothing when this location is already the default. A null item code is stored
            // as an empty string.
            if (currentLocationCode == "" || currentLocationCode != item.code) {
                AppPreferences.putString2("CURRENT_LOCATION_CODE", item.code ?: "")
                defaultIcon.visibility = View.VISIBLE
                setDefaultText.setText(R.string.znp_txt_default)
                // 120002: weather location changed
                EventBus.getDefault().post(MessageEvent(120002, "HighlightFragment"))

            }
        }
    }
}
