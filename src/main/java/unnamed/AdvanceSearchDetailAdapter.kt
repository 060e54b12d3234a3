package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

/**
 * One row per option (type, category or date of the advanced search; the widget's categories),
 * the chosen one checked. A tap checks the row and hands its option to onItemClick.
 */
class AdvanceSearchDetailAdapter(
    private val items: List<SearchCategory>?,
    private var selected: SearchCategory?,
    private val onItemClick: (SearchCategory?) -> Unit
) : RecyclerView.Adapter<AdvanceSearchDetailAdapter.OptionViewHolder>() {

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.advance_search_detail_item, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = items?.get(position)
        holder.tvTitle.text = item?.title
        // Options are matched by code, so a selection read back from the preferences still checks
        // its row.
        holder.ivCheck.visibility = if (item != null && item.code == selected?.code) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            selected = item
            notifyDataSetChanged()
            onItemClick(item)
        }
    }

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvAdvanceSearchDetail)
        val ivCheck: ImageView = itemView.findViewById(R.id.ivAdvanceSearchDetailCheck)
    }
}
