/*
 * Row holder that passes a location item and a Glide request manager to the weather view it
 * contains.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.weatherview.WeatherItemView

class WeatherItemViewHolder internal constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val weatherItemView: WeatherItemView = itemView.findViewById(R.id.znp_wih_wi_location)
    fun bind(
        locationItem: LocationItem?,
        glide: RequestManager?
    ) {
        // A null item leaves whatever the recycled view showed before.
        if (locationItem != null) {
            weatherItemView.bind(locationItem, glide)
        }
    }
}
