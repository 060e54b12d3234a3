/*
 * Binds LocationItem entries from the base list adapter into weather rows. The RequestManager
 * stored by setListener is passed to each row's bind and is null until set.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralravel.znews.R

class WeatherAdapter: BaseListAdapter<LocationItem>() {
    private var listener: RequestManager? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherItemViewHolder {
        return WeatherItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.znp_weather_item_layout, parent, false))
    }

    fun setListener(listener: RequestManager) {
        this.listener = listener
    }

    /**
     * The safe cast skips any holder that is not a WeatherItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? WeatherItemViewHolder)?.bind(items[position], listener)
    }
}
