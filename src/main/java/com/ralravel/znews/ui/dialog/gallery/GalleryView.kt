/*
 * Shows a full-screen, swipeable gallery of article images with a page counter, an expandable
 * caption, close and share actions, and swipe-down dismissal. setImages builds the pager adapter
 * and must run before paging or sharing has data. Page changes reset the neighbouring pages'
 * scale, clear the zoom flag and refresh the counter and caption through updatePaging. Every touch
 * first feeds the scale detector and dismiss handler, then is routed by the swipe direction to the
 * dismiss handler, straight to the pager, or to normal child dispatch.
 */
package com.ralravel.znews.ui.dialog.gallery

import com.bumptech.glide.Glide
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.widgets.textview.ShowMoreTextView
import unnamed.ArticleLauncher
import unnamed.DismissListener
import unnamed.GalleryPagerAdapter
import unnamed.Logger
import unnamed.SwipeDetector
import unnamed.SwipeDismissTouchListener
import unnamed.ToastHelper

class GalleryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DismissListener,
    View.OnClickListener, SwipeDismissTouchListener.DragListener {

    private var adapter: GalleryPagerAdapter? = null
    private var images: ArrayList<ImageDataEntity>? = null
    /**
     * Flipped by the adapter callback in setImages; true while that callback has made the bottom
     * container invisible, false while it is visible.
     */
    private var bottomViewVisible = false
    private var dismissListener: DismissListener? = null
    /**
     * Set by the swipe detector during a gesture and cleared on each ACTION_DOWN, so every new
     * gesture starts unclassified and falls through to normal dispatch until a direction is
     * reported.
     */
    private var gestureDirection: SwipeDetector.Direction? = null
    /**
     * True from a down or move on the caption until up or cancel; while set, dispatchTouchEvent
     * skips swipe and dismiss routing so the caption can scroll.
     */
    private var captionTouched = false
    private var dismissTouchHandler: SwipeDismissTouchListener? = null
    private var swipeDetector: SwipeDetector? = null
    private var scaleDetector: ScaleGestureDetector? = null

    init {
        View.inflate(context, R.layout.znp_gallery_dialog_fragment, this)

        // Its onTouch is driven from dispatchTouchEvent and handleTouch as well as from the
        // container's own touch listener set below.
        this.dismissTouchHandler = SwipeDismissTouchListener(
            this.findViewById<FrameLayout>(R.id.dismissView), this, this
        )
        this.findViewById<FrameLayout>(R.id.dismissContainer)?.setOnTouchListener(dismissTouchHandler)
        this.findViewById<ShowMoreTextView>(R.id.tvCaptionImage).movementMethod = ScrollingMovementMethod()
        this.findViewById<ShowMoreTextView>(R.id.tvCaptionImage).setLineLimits(4, 8)

        context?.let { ContextCompat.getColor(it, R.color.color_show_more_text) }?.let {
            this.findViewById<ShowMoreTextView>(R.id.tvCaptionImage).setShowMoreTextColor(it)
            this.findViewById<ShowMoreTextView>(R.id.tvCaptionImage).setShowLessTextColor(it)
        }

        this.findViewById<MultiTouchViewPager>(R.id.pagerGallery).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Only the pages next to the new one are reset: with 5 pages and position 4,
                // resetScale(3) runs and the second check, 4 > 4, is false.
                if (position > 0) adapter?.resetScale(position - 1)
                if (adapter?.count?.minus(1) ?: 0 > position) adapter?.resetScale(position + 1)
                adapter?.zoomed = false
                updatePaging(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // One-shot listener that truncates the caption once the first layout pass has run, then
        // removes itself so later layouts don't truncate it again.
        this.findViewById<TextView>(R.id.tvPaging)?.viewTreeObserver?.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@GalleryView.findViewById<ShowMoreTextView>(R.id.tvCaptionImage).truncate(true)
                this@GalleryView.findViewById<TextView>(R.id.tvPaging)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

        this.findViewById<ShowMoreTextView>(R.id.tvCaptionImage).setOnTouchListener { view, motionEvent ->
            view.performClick()
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // Keeps the pager from taking over while the caption is being scrolled;
                    // returning false below still lets the caption handle the event.
                    this@GalleryView.findViewById<MultiTouchViewPager>(R.id.pagerGallery).requestDisallowInterceptTouchEvent(true)
                    captionTouched = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    this@GalleryView.findViewById<MultiTouchViewPager>(R.id.pagerGallery).requestDisallowInterceptTouchEvent(false)
                    captionTouched = false
                }
                else -> {
                }
            }
            return@setOnTouchListener false
        }
        this.swipeDetector = object : SwipeDetector(context) {
            override fun onDirection(direction: SwipeDetector.Direction?) {
                gestureDirection = direction
            }
        }
        this.scaleDetector = ScaleGestureDetector(context, ScaleGestureDetector.SimpleOnScaleGestureListener())

        this.findViewById<ImageView>(R.id.imvClose).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.containerBottomView)?.setOnClickListener(this)
        this.findViewById<TextView>(R.id.tvShare).setOnClickListener(this)
    }

    /**
     * handleTouch runs first on every event, so ACTION_DOWN clears gestureDirection before the
     * swipe detector sees it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        handleTouch(event)
        // Dismissing and swiping are handled here only while the image isn't zoomed
        // and the caption isn't being touched
        if (adapter?.zoomed == false && !captionTouched) {
            swipeDetector?.onTouch(event)

            when (gestureDirection) {
                SwipeDetector.Direction.DOWN -> {
                    // Try to dismiss only while the ViewPager is idle
                    return if (findViewById<MultiTouchViewPager>(R.id.pagerGallery).isPageIdle) {
                        // Returns the dismiss handler's result, or true when there is no handler;
                        // while the pager is settling, the event is consumed without reaching any
                        // child.
                        dismissTouchHandler?.onTouch(
                            findViewById<FrameLayout>(R.id.dismissContainer), event
                        ) ?: true
                    } else {
                        true
                    }
                }
                SwipeDetector.Direction.LEFT, SwipeDetector.Direction.RIGHT -> {
                    // Pass the events to the ViewPager so it can swipe
                    return findViewById<MultiTouchViewPager>(R.id.pagerGallery).dispatchTouchEvent(event)
                }
                else -> {
                }
            }
        }
        // Reached while zoomed, while the caption is touched, or before any direction is known, as
        // for the first events of every gesture.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Gives the dismiss handler the start of every gesture, even one later routed to the pager.
     */
    private fun dispatchDismissDown(motionEvent: MotionEvent) {
        gestureDirection = null
        this.dismissTouchHandler?.onTouch(
            this.findViewById(R.id.dismissContainer), motionEvent
        )
    }

    private fun dispatchDismissTouch(motionEvent: MotionEvent) {
        this.dismissTouchHandler?.onTouch(
            this.findViewById(R.id.dismissContainer), motionEvent
        )
    }

    /**
     * ACTION_UP and ACTION_DOWN reach the dismiss handler here whatever the zoom or caption state,
     * so it always sees a gesture's start and end.
     */
    private fun handleTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP) {
            dispatchDismissTouch(event)
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            dispatchDismissDown(event)
        }
        // Process pinch gestures, make sure all events goes through
        this.scaleDetector?.onTouchEvent(event)
    }

    fun setImages(dataSet: ArrayList<ImageDataEntity>, startIndex: Int) {
        this.images = dataSet

        // Each adapter callback flips the bottom container between visible and invisible.
        this.adapter = GalleryPagerAdapter(context, this.images, Glide.with(this)) {
            if (bottomViewVisible) {
                this@GalleryView.findViewById<LinearLayout>(R.id.containerBottomView)?.visibility =
                    View.VISIBLE
                bottomViewVisible = false
            } else {
                this@GalleryView.findViewById<LinearLayout>(R.id.containerBottomView)?.visibility =
                    View.INVISIBLE
                bottomViewVisible = true
            }
        }.apply {
            this@GalleryView.findViewById<MultiTouchViewPager>(R.id.pagerGallery).adapter = this
        }
        if (startIndex != 0) {
            this.findViewById<MultiTouchViewPager>(R.id.pagerGallery).currentItem = startIndex
        }
        // Called directly so the counter and caption are set for the start page even when index 0
        // skips the currentItem change above.
        updatePaging(startIndex)
    }

    /**
     * A null url shows a not-ready toast instead; any exception from sharing is logged, not
     * rethrown.
     */
    private fun shareImage(url: String?, caption: String?) {
        try {
            if (url != null && context != null) ArticleLauncher.shareText(context, url, caption)
            else ToastHelper.showToastRes(R.string.znp_msg_data_not_ready)
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    /**
     * The counter shows only for more than one image: position 2 of 5 images formats with 3 and 5,
     * while a single image leaves it empty.
     */
    private fun updatePaging(position: Int) {
        this.findViewById<TextView>(R.id.tvPaging).text =
            if ((this.images?.size ?: 0) > 1) context?.getString(
                R.string.znp_gallery_article_page_count, position + 1, images?.size
            )
            else ""

        // A non-empty caption is shown, truncated and scrolled to its top, and return skips the
        // hiding below; a missing, empty or out-of-range caption is hidden with GONE.
        this.images?.getOrNull(position)?.caption
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                this.findViewById<ShowMoreTextView>(R.id.tvCaptionImage).apply {
                    text = it
                    visibility = View.VISIBLE
                    truncate(true)
                    scrollTo(0, 0)
                }
                return
            }
        this.findViewById<ShowMoreTextView>(R.id.tvCaptionImage).visibility = View.GONE
    }


    /**
     * Matches the clicked view by identity; the bottom container also reports here but hits the
     * empty branch, and share uses the pager's current page.
     */
    override fun onClick(view: View) {
        when (view) {
            this.findViewById<ImageView>(R.id.imvClose) -> dismissListener?.onDismiss()
            this.findViewById<TextView>(R.id.tvShare) -> this.images?.get(this.findViewById<MultiTouchViewPager>(R.id.pagerGallery).currentItem)?.run {
                shareImage(this.src, this.caption)
            }
            else -> {}
        }
    }

    /**
     * Raised by the swipe-dismiss handler and forwarded unchanged, the same path the close button
     * takes.
     */
    override fun onDismiss() {
        dismissListener?.onDismiss()
    }

    fun setOnDismissListener(onDismissListener: DismissListener) {
        dismissListener = onDismissListener
    }

    override fun onDrag(translateY: Float, translateLimit: Int) {}
}
