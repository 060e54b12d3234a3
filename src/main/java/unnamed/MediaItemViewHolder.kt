package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

/**
 * Context, icons and options are resolved once per holder so binds can reuse them; either icon may
 * be null.
 */
abstract class MediaItemViewHolder<T>(view: View, var listener: eq) : RecyclerView.ViewHolder(view) {
    val context: Context
    val videoIcon: Drawable?
    val photoIcon: Drawable?
    val requestOptions: sy

    init {
        this.context = view.context
        this.videoIcon = ka.getDrawable(context, R.drawable.znp_ic_video_type)
        this.photoIcon = ka.getDrawable(context, R.drawable.znp_ic_photo_type)
        // Built with the znp_holder_loading colour.
        this.requestOptions = sy().d().j0(R.color.znp_holder_loading) as sy
    }
}
