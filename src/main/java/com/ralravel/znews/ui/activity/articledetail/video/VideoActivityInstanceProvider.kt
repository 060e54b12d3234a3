package com.ralravel.znews.ui.activity.articledetail.video

import io.reactivex.disposables.CompositeDisposable


class VideoActivityInstanceProvider : () -> CompositeDisposable {
  /**
   * Each call builds a new CompositeDisposable; nothing is shared between callers.
   */
  override operator fun invoke(): CompositeDisposable = CompositeDisposable()

  companion object {
    val instance = VideoActivityInstanceProvider()
  }
}
