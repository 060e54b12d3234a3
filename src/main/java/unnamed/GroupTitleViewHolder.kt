/*
 * Binds a GroupTitleEntity to a heading row and switches between dark styling and the layout's own
 * colours on each bind.
 */
package unnamed

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** A section heading of the feed: title, optional subtitle, light text on the dark sections. */
class GroupTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val titleView: CustomTextView = view.findViewById(R.id.znp_hti_tv_title)
    private val subTitleView: CustomTextView = view.findViewById(R.id.znp_hti_tv_subtitle)
    /**
     * Captured at construction, before any bind, so a recycled holder that went white for a dark
     * section can get its layout colours back.
     */
    private val defaultTitleColors = titleView.textColors

    fun bind(item: GroupTitleEntity) {
        titleView.text = item.title
        subTitleView.text = item.subTitle
        subTitleView.visibility = if (item.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.dark) {
            titleView.setTextColor(Color.WHITE)
            itemView.setBackgroundResource(R.color.highlight_background_slide_dark)
        } else {
            titleView.setTextColor(defaultTitleColors)
            // Clears the dark background that a previous bind may have set.
            itemView.background = null
        }
    }
}
