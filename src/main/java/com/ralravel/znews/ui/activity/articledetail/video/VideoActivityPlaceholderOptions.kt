/*
 * invoke builds a new Glide RequestOptions with fitCenter scaling and a placeholder drawable each
 * time, and the companion holds one shared provider.
 */
package com.ralravel.znews.ui.activity.articledetail.video

import com.bumptech.glide.request.RequestOptions
import com.ralravel.znews.R

class VideoActivityPlaceholderOptions : () -> RequestOptions {
  override operator fun invoke(): RequestOptions {
    return RequestOptions()
      .fitCenter()
      .placeholder(R.drawable.znp_transparent_holder_background)
  }

  companion object {
    val instance = VideoActivityPlaceholderOptions()
  }
}
