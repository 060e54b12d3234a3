package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder for an item type an adapter does not know: shows the empty znp_unknown_item_layout.
 */
class UnknownItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
