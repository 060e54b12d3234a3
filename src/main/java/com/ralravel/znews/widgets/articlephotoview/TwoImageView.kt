/*
 * Lays out two images side by side at full screen width, sharing one row height derived from their
 * ratios. initViews builds the row and keeps references to the two image views. bindImages then
 * sizes the row, works out each image's width, queues both loads and attaches click listeners that
 * report each image to the photo listener.
 */
package com.ralravel.znews.widgets.articlephotoview

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import unnamed.CommentLayoutHelper
import unnamed.ImageLoader
import unnamed.Logger

class TwoImageView : LinearLayout {

    private lateinit var layoutInflater: LayoutInflater
    private lateinit var container: LinearLayout

    private var leftImage: ImageView? = null
    private var rightImage: ImageView? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStypeAttr: Int) : super(
        context,
        attributeSet,
        defStypeAttr
    ) {
        initViews()
    }

    fun initViews() {
        // Clears any existing children so that the view holds only the inflated row.
        if (childCount != 0) {
            removeAllViews()
        }
        layoutInflater = LayoutInflater.from(context)
        // Inflated without being attached so that addView can add it below.
        container =
            layoutInflater.inflate(R.layout.znp_two_image_view_layout, this, false) as LinearLayout
        leftImage = container.findViewById(R.id.znp_tiv_iv_left)
        rightImage = container.findViewById(R.id.znp_tiv_iv_right)
        addView(container)
    }

    fun bindImages(
        requestManager: RequestManager?,
        data: List<ImageDataEntity>?,
        listener: ArticlePhotoView.PhotoClickListener?
    ) {
        try {
            // Any list that is not exactly two items long is ignored, and the previous images stay
            // in place.
            if (data != null && data.size == 2) {
                val leftItem: ImageDataEntity = data[0]
                val rightItem: ImageDataEntity = data[1]

                val screenWidth: Int = CommentLayoutHelper.getScreenWidth(context as Activity)
                // The ratios are summed as width over height. For example, ratios of 1.5 and 1.0
                // on a 1080-pixel screen give a 432-pixel row.
                val height: Int = (screenWidth / (leftItem.ratio + rightItem.ratio)).toInt()

                val layoutParams = LayoutParams(screenWidth, height)
                container.layoutParams = layoutParams

                // The left width keeps the left image's proportion at the row height, so a
                // 1200x800 image gives 648, and the right image takes the remaining 432. Integer
                // division rounds down.
                val leftWidth = leftItem.width * height / leftItem.height
                val rightWidth = screenWidth - leftWidth

                val leftOptions =
                    RequestOptions().override(leftWidth, height).placeholder(R.color.znp_holder_loading)
                // The loads are posted to the view's message queue, so they run after this method
                // returns and after the new layout params have been set.
                leftImage?.post(object : Runnable {
                    override fun run() {
                        ImageLoader.getInstance().loadImageWithTransform(
                            requestManager, leftOptions,
                            leftItem.src,
                            leftImage
                        )
                    }
                })

                val rightOptions =
                    RequestOptions().override(rightWidth, height).placeholder(R.color.znp_holder_loading)
                rightImage?.post(object : Runnable {
                    override fun run() {
                        ImageLoader.getInstance().loadImageWithTransform(
                            requestManager, rightOptions,
                            rightItem.src,
                            rightImage
                        )
                    }
                })

                leftImage?.setOnClickListener(
                    LeftImageClickListener(
                        listener,
                        leftItem
                    )
                )

                rightImage?.setOnClickListener(
                    RightImageClickListener(
                        listener,
                        rightItem
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception, such as a zero left height in the integer division, stops the binding
            // at that step and is only logged.
            Logger.d(e)
        }
    }
}
