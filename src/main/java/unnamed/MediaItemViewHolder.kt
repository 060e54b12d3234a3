/*
 * Base RecyclerView holder for media rows. Once per holder it resolves the context, the video and
 * photo type icons, and centre-crop options with a loading placeholder colour, so subclasses can
 * use them when they bind.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

abstract class MediaItemViewHolder<T>(view: View, var listener: RequestManager) : RecyclerView.ViewHolder(view) {
    val context: Context
    val videoIcon: Drawable?
    val photoIcon: Drawable?
    val requestOptions: RequestOptions

    init {
        this.context = view.context
        this.videoIcon = ContextCompat.getDrawable(context, R.drawable.znp_ic_video_type)
        this.photoIcon = ContextCompat.getDrawable(context, R.drawable.znp_ic_photo_type)
        this.requestOptions = RequestOptions().centerCrop().placeholder(R.color.znp_holder_loading)
    }

    /** The image loader the holders bind with (the constructor's listener). */
    val requestManager: RequestManager
        get() = listener

    /**
     * Does nothing by default, and subclasses override it to fill their views. item may be null.
     */
    open fun bind(item: T?) {}
}
