/*
 * Lists weather locations, showing one of them as a full card (type 17) and the rest as short rows
 * (type 18). The full row is chosen lazily in getItemViewType. While selection is unlocked, the
 * row whose code equals the stored current location code becomes selected. Tapping a short row
 * locks selection to that row and notifies the listener. The location code comes from preferences
 * at construction and is replaced by updateCurrentLocation. The adapter also passes this code to
 * each full card before binding it.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

class WeatherAdapter2(private val glide: RequestManager) :
    BaseListAdapter<LocationItem>() {

    /**
     * Must be set with setListener before any short row is clicked, because reading an unset
     * lateinit throws.
     */
    private lateinit var listener: ItemClickListener

    /**
     * -1 means no row is full until a code match or a tap sets it.
     */
    private var selectedPosition: Int = -1

    /**
     * Once true, the stored location code no longer moves the selection; only taps do.
     */
    private var selectionLocked = false

    private var currentLocationCode: String? = AppPreferences.getString2("CURRENT_LOCATION_CODE")

    /**
     * Throws if no code is stored, so getItemViewType needs a stored code.
     */
    fun getLocationCode(): String = currentLocationCode!!

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun updateCurrentLocation(locationCode: String) {
        currentLocationCode = locationCode
        // Rebinds every row. The full card moves to the new code's row only while selection is
        // unlocked.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // With code "HN" stored and items [SG, HN, DN], asking for position 1 selects it, so
        // position 1 returns 17 and the others return 18. The item at the position must be
        // non-null.
        if (!selectionLocked && getLocationCode().trim().isNotEmpty() && getLocationCode() == getItemAt(position)!!.code) {
            selectedPosition = position
        }
        // 17: full weather card, 18: short weather row
        return when (selectedPosition) {
            position -> 17
            else -> 18
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        when (holder) {
            is WeatherFullViewHolder -> {
                holder.currentLocationCode =
                    getLocationCode()
                holder.bind(items[pos])
            }
            is WeatherShortViewHolder -> {
                holder.bind(items[pos])
                holder.itemView.setOnClickListener {
                    if (listener != null) {
                        selectionLocked = true
                        // pos is captured when the row is bound, so the click uses that position.
                        selectedPosition = pos
                        listener.onItemClick(pos)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            17 -> {
                WeatherFullViewHolder(
                    inflater.inflate(
                        R.layout.znp_weather_full_item_layout,
                        parent,
                        false
                    ),
                    glide
                )
            }

            18 -> {
                WeatherShortViewHolder(
                    inflater.inflate(
                        R.layout.znp_weather_short_item_layout,
                        parent,
                        false
                    ), glide
                )
            }

            else -> {
                // Reached only for types other than 17 or 18, which getItemViewType never returns.
                UnknownItemViewHolder(
                    inflater.inflate(
                        R.layout.znp_unknown_item_layout,
                        parent,
                        false
                    )
                )
            }
        }
    }

}
