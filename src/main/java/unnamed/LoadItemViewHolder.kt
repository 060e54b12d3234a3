package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder for the loading footer of a paged list (znp_load_item_layout).
 */
class LoadItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
