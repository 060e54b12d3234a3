package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/** The "show more" link under a section: opens its category or topic listing. */
class ShowMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val textView: CustomTextView = view.findViewById(R.id.znp_hsm_tv_more)

    fun bind(item: PositionedItem) {
        textView.text = itemView.context.getString(R.string.feed_txt_show_more, item.title.orEmpty())
    }
}
