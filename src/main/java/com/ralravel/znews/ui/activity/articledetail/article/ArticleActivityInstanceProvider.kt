package com.ralravel.znews.ui.activity.articledetail.article

import unnamed.Subscription

class ArticleActivityInstanceProvider : () -> Subscription {
  /**
   * Each call builds a new Subscription; nothing is shared between callers.
   */
  override operator fun invoke(): Subscription = Subscription()

  companion object {
    // Holds no state, so one shared instance serves every caller.
    val instance = ArticleActivityInstanceProvider()
  }
}
