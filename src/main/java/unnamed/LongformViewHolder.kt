/*
 * Binds a NamedItem to the LongformView found in its layout. Before binding a LongformItem, it
 * sets the root background from the item's highlight flag. The owner passes in listeners and maps
 * of saved per-item states, and the holder forwards them to the same view.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestManager
import android.os.Parcelable
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.longformview.LongformView
import java.util.HashMap

class LongformViewHolder(itemView: View, requestManager: RequestManager) : MediaItemViewHolder<NamedItem?>(itemView, requestManager) {
    private val longformView: LongformView

    /**
     * The maps are keyed by item, so saved scale and adapter states follow the item rather than
     * the holder position.
     */
    fun restoreState(scaleStates: HashMap<NamedItem, Parcelable>, viewHolderStates: HashMap<NamedItem, BaseListAdapter<Article>>) {
        longformView.setAdapterMaps(scaleStates, viewHolderStates)
    }

    /**
     * Items that are not LongformItem leave the root background as it was, and a null item returns
     * before anything is bound.
     */
    override fun bind(item: NamedItem?) {
        if (item is LongformItem) {
            val backgroundColor: Int
            backgroundColor = if (item.isHighlighted) {
                ContextCompat.getColor(itemView.context,
                    R.color.highlight_background_slide_dark)
            } else ContextCompat.getColor(itemView.context, android.R.color.transparent)
            itemView.rootView.setBackgroundColor(backgroundColor)
        }
        longformView.bindDataSet(item ?: return, requestManager)
    }

    fun setListeners(itemListener: CoverageClickListener, slideScrollListener: HighlightViewListener?) {
        longformView.setOnItemInteraction(itemListener)
        longformView.setOnSlideScrollListener(slideScrollListener)
    }

    /**
     * Runs on construction, so the view exists before bind, restoreState or setListeners use it.
     */
    init {
        longformView = itemView.findViewById(R.id.znp_hi_longform_view)
    }
}
