package com.ralravel.znews.ui.activity.articledetail.article

import android.view.MotionEvent
import android.view.View

// Lets every touch event through to the view
class ArticleActivityPassTouchListener : View.OnTouchListener {
  /**
   * Returning false leaves each event to the view's own touch handling.
   */
  override fun onTouch(v: View?, event: MotionEvent?): Boolean = false

  companion object {
    /**
     * Holds no state, so one instance can be shared by all views.
     */
    val instance = ArticleActivityPassTouchListener()
  }
}
