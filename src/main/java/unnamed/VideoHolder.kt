/*
 * Binds a video entry of a list. It loads the poster of the article's preview video into the
 * ImageView9x16 cover, centred inside with a loading placeholder colour, and shows the published
 * time as relative text. A null article leaves the views untouched, and other errors are only
 * logged.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.image.ImageView9x16

class VideoHolder(view: View, private val requestManager: RequestManager) :
    RecyclerView.ViewHolder(view) {
    private val coverView: ImageView9x16 = itemView.findViewById(R.id.znp_vhi_iv_cover)
    private val timeView: TextView = itemView.findViewById(R.id.znp_vhi_tv_time)
    private val requestOptions = RequestOptions().centerInside().placeholder(R.color.znp_holder_loading)

    fun bindItem(item: Article?) {
        if (item == null)
            return

        try {
            ImageLoader.instance.loadImageWithTransform(
                requestManager,
                requestOptions,
                item.preview?.video?.poster,
                coverView
            )

            timeView.text = TimeAgoFormatter.formatRelativeTimeVi(item.published)

        } catch (e: Exception) {
            Logger.d(e)
        }
    }
}
