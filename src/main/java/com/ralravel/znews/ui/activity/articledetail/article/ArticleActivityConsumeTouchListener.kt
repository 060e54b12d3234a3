package com.ralravel.znews.ui.activity.articledetail.article

import android.view.MotionEvent
import android.view.View

// Consumes every touch event so the view underneath never receives it
class ArticleActivityConsumeTouchListener : View.OnTouchListener {
  /**
   * Returning true marks the event as handled, so the view's own touch handling never runs.
   */
  override fun onTouch(v: View?, event: MotionEvent?): Boolean = true

  companion object {
    /**
     * Holds no state, so one instance can be set on any number of views.
     */
    val instance = ArticleActivityConsumeTouchListener()
  }
}
