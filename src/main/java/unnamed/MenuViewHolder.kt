/*
 * Shows one category row with title and description and reports taps on it to the listener.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class MenuViewHolder(
    view: View,
    private val listener: CategoryListener?
) : RecyclerView.ViewHolder(view) {

    private val titleView: CustomTextView = itemView.findViewById(R.id.tvTitle)
    private val descView: CustomTextView = itemView.findViewById(R.id.tvDesc)

    init {
        // One listener is set for the row's life. It reads the category from the tag that bind
        // stores, and ignores taps while the tag holds no Category2.
        itemView.setOnClickListener { v ->
            if (v.tag is Category2) {
                listener?.onCategoryClick(v.tag as Category2)
            }
        }
    }

    fun bind(category: Category2, selected: Boolean) {
        itemView.tag = category
        titleView.text = category.name
        val description = category.description
        descView.text = description
        // A null or empty description hides the line.
        if (TextUtils.isEmpty(description)) {
            descView.visibility = View.GONE
        } else {
            descView.visibility = View.VISIBLE
        }
    }
}
