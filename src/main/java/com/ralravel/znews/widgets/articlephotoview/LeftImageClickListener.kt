/*
 * A click listener that reports one fixed image entity to an optional PhotoClickListener. It
 * behaves the same as RightImageClickListener.
 */
package com.ralravel.znews.widgets.articlephotoview

import android.view.View
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity

class LeftImageClickListener : View.OnClickListener {

    private val photoClickListener: ArticlePhotoView.PhotoClickListener?
    private val imageData: ImageDataEntity

    constructor(photoClickListener: ArticlePhotoView.PhotoClickListener?, imageData: ImageDataEntity) : super() {
        this.photoClickListener = photoClickListener
        this.imageData = imageData
    }

    override fun onClick(v: View?) {
         // The clicked view is ignored, and a null listener makes the click do nothing.
         photoClickListener?.onPhotoClick(imageData)
    }
}
