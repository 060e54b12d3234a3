/*
 * Shows an article's images in one of three layouts chosen by count: a single scaled image, a
 * side-by-side pair through TwoImageView, or a GalleryView. setData switches the visibility of the
 * three containers so only one is shown, then hands the images and the click listener to that
 * child. Clicks on a single image reach the listener through the entity stored as the container's
 * tag. The request manager should be set before setData, because it is passed along on each bind.
 */
package com.ralravel.znews.widgets.articlephotoview

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.gallery.GalleryView
import unnamed.CommentLayoutHelper
import unnamed.ImageLoader

class ArticlePhotoView : LinearLayout {

    private lateinit var layoutInflater: LayoutInflater
    private lateinit var imageContainer: FrameLayout
    private lateinit var galleryContainer: FrameLayout

    private lateinit var twoImageView: TwoImageView
    private lateinit var singleImageView: AppCompatImageView
    private lateinit var galleryView: GalleryView

    /**
     * The explicit setMRequestManager below would clash on the JVM with the setter generated for
     * this property, so that setter is renamed.
     */
    @set:JvmName("mRequestManagerValue")
    var mRequestManager: RequestManager? = null
    private var photoClickListener : PhotoClickListener? = null
    val requestOptions: RequestOptions =
        RequestOptions().fitCenter().placeholder(R.color.znp_holder_loading)
    /**
     * Read once, at construction. The context must be an Activity, or the cast throws.
     */
    val screenWidth: Int

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        screenWidth = CommentLayoutHelper.getScreenWidth(context as Activity)
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        screenWidth = CommentLayoutHelper.getScreenWidth(context as Activity)
        initViews()
    }

    fun initViews() {
        layoutInflater = LayoutInflater.from(context)
        // Inflated directly into this view, so the lookups below find the layout's children.
        layoutInflater.inflate(R.layout.znp_article_image_view_layout, this, true)

        galleryContainer = findViewById(R.id.znp_apv_v_gallery)

        twoImageView = findViewById(R.id.znp_apv_v_two_image_view)
        imageContainer = findViewById(R.id.znp_apv_v_parent_image_container)
        singleImageView = findViewById(R.id.znp_apv_iv_image)

        galleryView = findViewById(R.id.znp_apv_gv_gallery)

        imageContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(photoClickListener != null) {
                    // Only the single-image path sets the tag, so until then a click does nothing.
                    if (v.tag is ImageDataEntity) {
                        photoClickListener?.onPhotoClick(v.tag as ImageDataEntity)
                    }
                }
            }
        })
    }

    fun setMRequestManager(requestManager: RequestManager?) {
        mRequestManager = requestManager
    }

    fun setOnPhotoClickListener(listener: PhotoClickListener?) {
        photoClickListener = listener
    }

    fun setData(data: List<ImageDataEntity>) {
         // An empty list changes nothing and leaves the previous layout and images on screen.
         if (data.isNotEmpty()) {
             val size = data.size
             when (size) {
                 1 -> {
                     val imageDataEntity: ImageDataEntity = data[0]

                     imageContainer.visibility = View.VISIBLE
                     twoImageView.visibility = View.GONE
                     galleryContainer.visibility = View.GONE

                     // The image keeps its width-to-height proportion at full screen width. For
                     // example, an 800x600 image on a 1080-pixel screen loads at 1080x810.
                     if (imageDataEntity.height != 0 && imageDataEntity.width != 0) {
                         val newHeight = imageDataEntity.height * screenWidth / imageDataEntity.width
                         requestOptions.override(screenWidth, newHeight)
                     } else if(imageDataEntity.ratio != 0.0) {
                         requestOptions.override(screenWidth, (screenWidth * imageDataEntity.ratio).toInt())
                     } else {
                         requestOptions.override(Int.MIN_VALUE)
                     }

                     ImageLoader.getInstance().loadImageWithTransform(
                         mRequestManager,
                         requestOptions,
                         imageDataEntity.src,
                         singleImageView
                     )

                     // The container's click handler reads this tag back to report which image was
                     // tapped.
                     imageContainer.tag = imageDataEntity
                 }
                 2 -> {
                     val firstItem: ImageDataEntity = data[0]

                     // Only the first item is checked. If it lacks a width, height or ratio, the
                     // pair is shown in the gallery instead.
                     if (firstItem.width != 0 && firstItem.height != 0 && firstItem.ratio != 0.0) {

                         imageContainer.visibility = View.GONE
                         twoImageView.visibility = View.VISIBLE
                         galleryContainer.visibility = View.GONE

                         twoImageView.bindImages(mRequestManager, data, photoClickListener)
                     } else {
                         imageContainer.visibility = View.GONE
                         twoImageView.visibility = View.GONE
                         galleryContainer.visibility = View.VISIBLE

                         galleryView.setData(data, photoClickListener)
                     }
                 }
                 else -> {
                     imageContainer.visibility = View.GONE
                     twoImageView.visibility = View.GONE
                     galleryContainer.visibility = View.VISIBLE

                     galleryView.setData(data, photoClickListener)
                 }
             }
        }
    }

    interface PhotoClickListener {
        fun onPhotoClick(imageData: ImageDataEntity)
    }
}
