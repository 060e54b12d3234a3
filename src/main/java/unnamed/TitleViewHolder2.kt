/*
 * A recycler view holder that puts one title string into a CustomTextView, passing false as the
 * second argument to setTextOrHtml.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

/**
 * View holder for a title item
 */
class TitleViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

    private var titleView: CustomTextView = itemView.findViewById(R.id.znp_pli_tv_title)

    fun setTitle(title: String) {
        titleView.setTextOrHtml(title, false)
    }
}
