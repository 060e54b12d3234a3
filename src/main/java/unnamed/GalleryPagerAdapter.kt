/*
 * Shows a zoomable gallery of images with one PhotoView per page, loaded through ImageLoader at a
 * size taken from the image's dimensions or ratio. Pages are remembered by position so resetScale
 * can undo zoom. zoomed tracks whether the most recently scaled image is taller than its frame.
 * Taps on any photo call onClickAction.
 */
package unnamed

import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.github.chrisbanes.photoview.PhotoView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity

class GalleryPagerAdapter(context: Context?,
                          private val images: List<ImageDataEntity>?,
                          private val requestManager: RequestManager,
                          private val onClickAction: () -> Unit) : PagerAdapter() {
    /**
     * Reassigned for each page, and each branch below sets a fresh override on it before loading.
     */
    private var mRequestOptions = RequestOptions().placeholder(R.drawable.bg_gallery_dialog).fitCenter()
    private val screenWidth: Int = ScreenUtils.getScreenWidth(context as Activity)
    private val photoViews = hashMapOf<Int, PhotoView>()
    /**
     * Reset to false whenever a page is created, then recomputed on each scale change.
     */
    var zoomed = false

    fun resetScale(position: Int) {
        // Does nothing if no page has been instantiated at that position.
        photoViews[position]?.setScale(1.0f)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return images?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView: View = inflater.inflate(R.layout.gallery_item, container, false)

        val photoView = itemView.findViewById<PhotoView>(R.id.znp_imv_gallery)
        val item = images?.get(position)
        zoomed = false
        // Without known dimensions the size comes from the ratio; otherwise it is scaled to the screen width
        mRequestOptions = if (item != null && (item.height == 0 || item.width == 0)) {
            if (item.ratio != 0.0) {
                // For example, a 1080 px screen and a ratio of 0.5 request 1080 by 540.
                mRequestOptions.override(screenWidth, (screenWidth * item.ratio).toInt())
            } else {
                // The single-value override requests a square twice the screen width on each side.
                mRequestOptions.override(screenWidth * 2)
            }
        } else {
            // For example, an 800 by 600 image on a 1080 px screen gives 1080 by 810 after integer
            // division. A null item falls back to a 1080 square.
            mRequestOptions.override(screenWidth, screenWidth * (item?.height ?: 1) / (item?.width
                    ?: 1))
        }
        ImageLoader.instance.loadImageWithTransform(requestManager, mRequestOptions, item?.src, photoView)
        photoView?.setOnScaleChangeListener { scaleFactor, focusX, focusY ->
            val imageHeight = photoView.displayRect?.height()?.toInt() ?: 0
            val container = photoView.parent as FrameLayout
            zoomed = imageHeight > container.height
        }
        photoView?.setOnClickListener {
            onClickAction.invoke()
        }

        photoViews[position] = photoView

        container.addView(itemView)
        return itemView
    }
}
