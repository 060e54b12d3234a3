/*
 * Fills a collapsed weather row from a LocationItem: the name as text, the temperature through the
 * celsius format string, and the condition icon loaded by Glide into the status image. The views
 * and Glide options are fixed per holder, so bind only swaps content.
 */
package unnamed

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/**
 * Collapsed weather row: the place, its condition icon and current temperature. A tap (set by the
 * adapter) expands it.
 */
class WeatherShortViewHolder(itemView: View, private val glide: RequestManager) :
    RecyclerView.ViewHolder(itemView) {
    private val locationText: CustomTextView = itemView.findViewById(R.id.znp_wsi_tv_location)
    private val statusIcon: ImageView = itemView.findViewById(R.id.znp_wsi_iv_status)
    private val celsiusText: CustomTextView = itemView.findViewById(R.id.znp_wsi_tv_celsius)
    private val requestOptions: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.znp_transparent_holder_background)

    fun bind(item: LocationItem?) {
        // A null item returns early and leaves the row showing whatever it was last bound to.
        if (item == null) return
        locationText.setTextOrHtml(item.name.orEmpty(), false)
        // The temperature is turned into a string before formatting, so the format's placeholder
        // must accept a string.
        celsiusText.setTextOrHtml(String.format(itemView.context.getString(R.string.znp_txt_celsius_format_2), item.temperature.toString()), false)
        ImageLoader.getInstance().loadImageWithTransform(glide, requestOptions, item.iconUrl, statusIcon)
    }
}
