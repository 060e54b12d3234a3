/*
 * Shows a horizontally scrolling row of hashtags. init inflates the layout, gives the list a
 * horizontal layout manager, adds padding taken from two dimension resources, and attaches a touch
 * listener that claims sideways drags from the parent. setDataSet builds a new HashTagAdapter
 * whose click callback looks up the tapped tag by position and passes its id and name to the
 * listener from setOnItemInteraction. Because that listener is read at tap time, it can be set
 * before or after the data.
 */
package com.ralravel.znews.widgets.hashtag

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralravel.znews.R
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper

import kotlinx.android.synthetic.main.hash_tag_view.view.*

import unnamed.HashTagAdapter
import unnamed.HashTagSectionEntity
import unnamed.Logger
import unnamed.OnHashTagClickListener
import unnamed.PaddingItemDecoration

class HashTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: OnHashTagClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hash_tag_view, this, true)
        rcvHashTag.setHasFixedSize(false)
        rcvHashTag.isNestedScrollingEnabled = false
        rcvHashTag.layoutManager = LinearLayoutManagerWrapper(
                context, LinearLayoutManager.HORIZONTAL, false)
        // If resources are null, padding falls back to 0.
        val left = context.resources?.getDimensionPixelSize(R.dimen.znp_article_detail_item_padding) ?: 0
        val right = context.resources?.getDimensionPixelSize(R.dimen.znp_article_detail_item_padding_small) ?: 0
        rcvHashTag.addItemDecoration(PaddingItemDecoration(left, right))
        rcvHashTag.addOnItemTouchListener(TouchScrollInterceptor())
    }

    fun setDataSet(hashTagSectionEntity: HashTagSectionEntity) {
        try {
            // A new adapter is built only when the entity differs from the object held in the
            // list's tag.
            if (rcvHashTag.tag != hashTagSectionEntity) {
                val adapter = HashTagAdapter {
                    val hashTag = hashTagSectionEntity.hashTagList[it]
                    // Tags without a name produce no callback.
                    hashTag.name?.run {
                        listener?.onHashTagClick(hashTag.id.toInt(), this)
                    }
                }
                adapter.replaceItems(hashTagSectionEntity.hashTagList)
                rcvHashTag.adapter = adapter
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    fun setOnItemInteraction(onHashTagListener: OnHashTagClickListener) {
        this.listener = onHashTagListener
    }

    /**
     * Keeps the parent from intercepting horizontal swipes on the list.
     */
    class TouchScrollInterceptor : RecyclerView.OnItemTouchListener {
        /**
         * Holds the previous event's position, so each move is measured against the last event
         * rather than against the initial touch.
         */
        private var lastMotionX: Float = 0F
        private var lastMotionY: Float = 0F

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastMotionX = e.x
                    lastMotionY = e.y
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // When the gesture ends, the parent may intercept again on the next touch.
                    rv.parent.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_MOVE -> {
                    val xDiff = e.x - lastMotionX
                    val yDiff = e.y - lastMotionY
                    // The threshold applies per event. For example, a move of 12 px sideways and 5
                    // px down claims the gesture, while 8 px sideways does not, even on a long
                    // slow drag.
                    if (Math.abs(xDiff) > 10 && Math.abs(xDiff) > Math.abs(yDiff)) {
                        rv.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    lastMotionX = e.x
                    lastMotionY = e.y
                }
            }
            // Events are never consumed, so the RecyclerView still scrolls itself.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }
}
