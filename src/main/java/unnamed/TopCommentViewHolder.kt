package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The write-comment label row CommentViewModel puts above the first page of comments
 * (znp_top_comment_item_layout).
 */
class TopCommentViewHolder(view: View) : RecyclerView.ViewHolder(view)
