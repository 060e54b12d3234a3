/*
 * Lists location names as title rows and reports the tapped name to the listener set through
 * setOnLocationClickListener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

class PickLocationAdapter : BaseListAdapter<String>() {

  /**
   * lateinit: tapping a row before setOnLocationClickListener is called throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mListener: OnLocationClickListener

  fun setOnLocationClickListener(listener: OnLocationClickListener) {
    mListener = listener
  }

  override fun onCreateViewHolder(
    viewGroup: ViewGroup,
    p1: Int
  ): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(viewGroup.context).inflate(
        R.layout.znp_pick_location_item_layout, viewGroup,
        false)
    return TitleViewHolder2(view)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    pos: Int
  ) {
    val titleHolder = holder as TitleViewHolder2
    titleHolder.setTitle(items[pos])
    // items[pos] is read when the row is tapped, using the position captured at bind time.
    holder.itemView.setOnClickListener { _ ->
      mListener.onLocationClick(items[pos])
    }
  }
}
