/*
 * Shows keyword history entries as a list of text rows and passes the keyword of a tapped row to
 * onItemClick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

class KeywordAdapter(
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<KeywordHistoryEntity>? = null

    /**
     * A null list shows zero rows; every change redraws the whole list.
     */
    fun setItems(items: List<KeywordHistoryEntity>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.key_word_item, parent, false)
        return KeywordViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as KeywordViewHolder
        viewHolder.bind(items?.get(position)?.keyword)
        // The click handler reads the row from the list held at click time, at the position bound
        // here. A null list or a null keyword makes the tap do nothing.
        viewHolder.itemView.setOnClickListener { v: View ->
            items?.get(position)?.keyword?.let { onItemClick(it) }
        }
    }

    inner class KeywordViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvKeyWord: TextView = itemView.findViewById(R.id.tvKeyWord)

        internal fun bind(keyword: String?) {
            tvKeyWord.text = keyword
        }
    }
}
