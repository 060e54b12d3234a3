/*
 * Keeps the list of tabs and one active index. Each bind hands a MenuViewHolder its tab and
 * whether its index equals the active one.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

/**
 * The rows of the category picker: one MenuViewHolder per menu item, the active one selected.
 */
class CategoryListAdapter : RecyclerView.Adapter<MenuViewHolder>() {
    private var items: List<Category2> = emptyList()
    private var listener: CategoryListener? = null
    /**
     * With the default of 0, the first row shows as active. An index past the end marks no row.
     */
    private var activePosition = 0

    fun setItems(items: List<Category2>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: CategoryListener?) {
        this.listener = listener
    }

    fun setActivePosition(position: Int) {
        activePosition = position
        // A full rebind is used because both the old and the new active rows change.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder =
        MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lists_category_item, parent, false), listener)

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(items[position], position == activePosition)
    }

    override fun getItemCount(): Int = items.size
}
