/*
 * Renders a list of articles as a timeline of titles and times joined by connector lines. Tapping
 * a row passes its article to the onItemClick callback. Each holder colors its text for dark or
 * light mode using the flag given at construction. A null list counts as empty.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralravel.znews.R

class CoverageAdapter(private val context: Context
                      , private val items : List<Article>?
                      , private val isDarkMode: Boolean
                      , private val onItemClick: (Article) -> Unit): RecyclerView.Adapter<CoverageAdapter.CoverageViewHolder>() {

    inner class CoverageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Highlightable {
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitleCoverageListItem)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTimeCoverageListItem)
        val vLineTop = itemView.findViewById<View>(R.id.lineTopSectionCoverageListItem)
        val vLineBottom = itemView.findViewById<View>(R.id.lineBottomSectionCoverageListItem)
        fun bind(item: Article?){
            tvTitle.text = item?.getTitle()
            tvTime.text = item?.getTime()
            // The position decides which connector lines show. In a 3-item list, row 0 hides its
            // top line, row 2 hides its bottom line, and row 1 shows both.
            val pos = layoutPosition
            vLineTop.visibility = if(pos == 0) View.INVISIBLE else View.VISIBLE
            vLineBottom.visibility = if(pos < itemCount - 1) View.VISIBLE else View.INVISIBLE
            setDarkMode(isDarkMode)
        }

        /**
         * The colors are looked up in TextStyleManager under the "TITLE" and "TIME_BOX_COVERAGE"
         * keys.
         */
        override fun setDarkMode(isDarkMode: Boolean) {
            if (isDarkMode){
                TextStyleManager.getInstance().setDarkTextColor(tvTitle, "TITLE")
                TextStyleManager.getInstance().setDarkTextColor(tvTime, "TIME_BOX_COVERAGE")
            }else{
                TextStyleManager.getInstance().setLightTextColor(tvTitle, "TITLE")
                TextStyleManager.getInstance().setLightTextColor(tvTime, "TIME_BOX_COVERAGE")
            }
        }
    }

    override fun onBindViewHolder(holder: CoverageViewHolder, position: Int) {
        // Despite its name, this holds the Article at this position; the click listener passes
        // that same article to onItemClick.
        val context = items?.get(position)
        context?.let { contextViewHolder ->
            holder.bind(contextViewHolder)
            holder.itemView.setOnClickListener {
                onItemClick.invoke(contextViewHolder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverageViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.znp_coverage_list_item, parent, false)
        return CoverageViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
