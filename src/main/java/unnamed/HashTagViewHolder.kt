/*
 * Passes the hashtag section and the click listener straight to the row's HashTagView; the holder
 * keeps no state of its own.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.hashtag.HashTagView

/** The feed's hashtag row. */
class HashTagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val hashTagView: HashTagView = view.findViewById(R.id.znp_hth_hash_tag_view)

    fun setOnHashTagClickListener(listener: OnHashTagClickListener) {
        hashTagView.setOnItemInteraction(listener)
    }

    fun bind(item: HashTagSectionEntity) {
        hashTagView.setDataSet(item)
    }
}
