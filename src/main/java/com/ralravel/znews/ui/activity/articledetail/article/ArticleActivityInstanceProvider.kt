package com.ralravel.znews.ui.activity.articledetail.article

import io.reactivex.disposables.CompositeDisposable


class ArticleActivityInstanceProvider : () -> CompositeDisposable {
  /**
   * Each call builds a new CompositeDisposable; nothing is shared between callers.
   */
  override operator fun invoke(): CompositeDisposable = CompositeDisposable()

  companion object {
    // Holds no state, so one shared instance serves every caller.
    val instance = ArticleActivityInstanceProvider()
  }
}
