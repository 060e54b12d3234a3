package com.ralravel.znews.ui.activity.articledetail.video

import unnamed.Subscription

class VideoActivityInstanceProvider : () -> Subscription {
  /**
   * Each call builds a new Subscription; nothing is shared between callers.
   */
  override operator fun invoke(): Subscription = Subscription()

  companion object {
    val instance = VideoActivityInstanceProvider()
  }
}
