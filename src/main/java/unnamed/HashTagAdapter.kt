/*
 * RecyclerView adapter that shows each HashTag's name as a chip prefixed with "#" and reports taps
 * to the onClick lambda as adapter positions.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** Hashtag chips of the feed's hashtag row; a tap reports the chip's position. */
class HashTagAdapter(private val onClick: (Int) -> Unit) : BaseListAdapter<HashTag>() {

    class ChipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: CustomTextView = view.findViewById(R.id.znp_htc_tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ChipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_hash_tag_chip, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChipViewHolder).nameView.text = "#" + items[position].name.orEmpty()
        // The position is read at tap time, not at bind, so it follows moved items; it may be
        // NO_POSITION (-1) once the holder is detached.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }
}
