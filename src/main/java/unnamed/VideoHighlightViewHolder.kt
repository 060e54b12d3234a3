/*
 * Hands a VideoHighlightView its item, the shared position and adapter maps, and an interaction
 * listener; each method only forwards to the view.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.os.Parcelable
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.videohighlightview.VideoHighlightView

class VideoHighlightViewHolder(itemView: View, requestManager: RequestManager) :
    MediaItemViewHolder<NamedItem>(itemView, requestManager) {

    private val highlightView = itemView.findViewById<VideoHighlightView>(R.id.znp_hi_video_highlight_view)

    /**
     * Both maps are passed to the view unchanged.
     */
    fun bindHighlightData(highlightPositionMap: HashMap<NamedItem, Parcelable>,
                          highlightAdapterMap: HashMap<NamedItem, BaseListAdapter<Article>>) {
        highlightView.setAdapterMaps(highlightPositionMap, highlightAdapterMap)
    }

    fun bindItem(data: NamedItem) {
        // Passes the holder's inherited listener along with the item.
        highlightView.bindDataSet(data, listener)
    }

    /**
     * Sets a listener on the view separately from the one passed by bindItem.
     */
    fun setItemInteractionListener(l: CoverageClickListener) {
        highlightView.setOnItemInteraction(l)
    }
}
