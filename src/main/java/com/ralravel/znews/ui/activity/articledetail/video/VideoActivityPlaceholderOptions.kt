package com.ralravel.znews.ui.activity.articledetail.video

import com.ralravel.znews.R
import unnamed.RequestOptions2

class VideoActivityPlaceholderOptions : () -> RequestOptions2 {
  /**
   * Builds fresh options on every call, with a transparent placeholder shown while the image
   * loads.
   */
  override operator fun invoke(): RequestOptions2 {
    return RequestOptions2()
      .applyDefaults()
      .placeholder(R.drawable.znp_transparent_holder_background)
  }

  companion object {
    val instance = VideoActivityPlaceholderOptions()
  }
}
