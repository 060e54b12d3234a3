/*
 * Binds one image of an article detail list. It sizes the item's root FrameLayout from the screen
 * width and the image's own dimensions, then asks ImageLoader to load the image's src into the
 * ImageView at that same size with centre cropping. Any exception during binding is logged, and
 * the view keeps whatever state it had reached.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity

class ImageViewHolder(view: View, private val requestManager: RequestManager) :
    RecyclerView.ViewHolder(view) {
    private val rootView: FrameLayout = itemView.findViewById(R.id.znp_gv_root_view)
    private val imageView: ImageView = itemView.findViewById(R.id.znp_gv_iv_image)
    private var imageData: ImageDataEntity? = null

    fun bindImage(iD: ImageDataEntity?) {
        try {
            imageData = iD
            if (imageData != null) {
                val activity = itemView.context as Activity
                val screenWidth = CommentLayoutHelper.getScreenWidth(activity)
                // height is the screen width divided by the golden ratio
                val imageHeight = (screenWidth / 1.618).toInt()
                var imageWidth = 0
                // A nonzero product means both dimensions are known, so the width keeps the
                // image's aspect ratio at the computed height, and multiplying before dividing
                // keeps integer precision. Example: a 1080 screen gives height 667, and an 800x600
                // image gives 667*800/600 = 889.
                if (iD!!.width * iD.height != 0) {
                    imageWidth = imageHeight * iD.width / iD.height
                } else {
                    imageWidth = screenWidth / 2 - dpToPx(
                        1,
                        itemView.context
                    ).toInt()
                }
                val rootViewLayoutParams = FrameLayout.LayoutParams(imageWidth, imageHeight)
                rootView.layoutParams = rootViewLayoutParams

                val requestOptions =
                    RequestOptions().override(imageWidth, imageHeight).centerCrop()
                        .placeholder(R.drawable.znp_default_holder_background)

                // The posted block reads the imageData field when it runs, not the argument, so a
                // later bindImage call before then changes which src is loaded.
                imageView.post {
                    ImageLoader.instance.loadImageWithTransform(
                        requestManager,
                        requestOptions,
                        imageData?.src,
                        imageView
                    )
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }
}
