/*
 * Pairs a horizontal thumbnail strip with a ViewPager and a timed story progress indicator for one
 * coverage item. bindData installs both adapters from the same article list and builds a page
 * listener that keeps the indicator, the remembered page and the strip in step. The indicator
 * calls back onNext to advance the pager and onComplete to wrap to the first page. Attaching
 * resets to page 0, restarts the indicator and registers the page listener; detaching releases the
 * indicator and unregisters it. setListeners should run before bindData, since the pager adapter
 * captures the article listener at bind time.
 */
package com.ralravel.znews.widgets.coverage

import unnamed.ClickDispatcher
import com.bumptech.glide.RequestManager
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ralravel.znews.R
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.indicatorprogress.StoriesProgressView

import unnamed.CoverageAdapter2
import unnamed.CoverageClickListener
import unnamed.CoverageItem
import unnamed.CoveragePagerAdapter
import unnamed.OnHashTagClickListener

class CoverageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), StoriesProgressView.StoriesListener {
    private var articleListener: CoverageClickListener? = null
    private var showMoreListener: OnHashTagClickListener? = null
    private val layoutManager = LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false)
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Read only by startStories, which runs on attach, so a count set by bindData reaches the
     * indicator at the next attachment.
     */
    private var storyCount = 0
    /**
     * Last page the page listener handled; -1 until the first attach sets it to 0, then compared
     * with each new selection.
     */
    private var currentPage = -1

    private val rcvCoverage: RecyclerView
        get() = findViewById(R.id.rcvCoverage)

    private val pagerCoverage: ViewPager
        get() = findViewById(R.id.pagerCoverage)

    private val indicator: StoriesProgressView
        get() = findViewById(R.id.indicator)

    private val tvCoverageViewAll: TextView
        get() = findViewById(R.id.tvCoverageViewAll)

    init {
        LayoutInflater.from(context).inflate(R.layout.znp_coverage_view_layout, this, true)
        rcvCoverage.setHasFixedSize(false)
        rcvCoverage.setNestedScrollingEnabled(false)
        rcvCoverage.setLayoutManager(layoutManager)
    }

    fun startStories() {
        indicator.setStoriesCount(storyCount)
        indicator.setStoryDuration(5000)
        indicator.setStoriesListener(this)
        indicator.restart()
    }

    fun bindData(item: CoverageItem, requestManager: RequestManager) {
        storyCount = item.articles.size
        rcvCoverage.setAdapter(CoverageAdapter2(getContext(), item.articles, requestManager))
        pagerCoverage.setAdapter(CoveragePagerAdapter(item.articles, articleListener, item.label))
        tvCoverageViewAll.setVisibility(if (item.hasViewAll) View.VISIBLE else View.GONE)
        // This object is added to the pager in onAttachedToWindow, or here when already attached,
        // and removed in onDetachedFromWindow or when bindData replaces it.
        pageChangeListener?.let { pagerCoverage.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Moving forward, e.g. from 1 to 2, calls reverse, and moving back calls start.
                // Reselecting the same position calls neither, and the strip then scrolls to match
                // the pager.
                if (currentPage < position) {
                    indicator.reverse()
                } else if (currentPage > position) {
                    indicator.start()
                }
                currentPage = position
                rcvCoverage.smoothScrollToPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        }
        if (isAttachedToWindow) pageChangeListener?.let { pagerCoverage.addOnPageChangeListener(it) }
        tvCoverageViewAll.setOnClickListener {
            ClickDispatcher.dispatch {
                // A non-zero topicId goes to the topic callback, and 0 falls back to the hashtag.
                // showMoreListener is read at click time, so a later setListeners still applies.
                if (item.topicId != 0) {
                    showMoreListener?.onTopicClick(item.topicId, item.title)
                } else {
                    showMoreListener?.onHashTagClick(item.hashTag, item.title)
                }
            }
        }
        // Cleared first so repeated binds do not stack scroll listeners.
        rcvCoverage.clearOnScrollListeners()
        rcvCoverage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // On each scroll callback, the thumbnail at the remembered page returns to scale 1.
            // The first visible thumbnail then starts a 5-second zoom to 1.25x on both axes,
            // matching the 5000 ms story duration.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (rcvCoverage.findViewHolderForAdapterPosition(currentPage) as? CoverageAdapter2.CoverageViewHolder)?.coverageImage?.let {
                    it.scaleX = 1.0f
                    it.scaleY = 1.0f
                }

                val curPos = layoutManager.findFirstVisibleItemPosition()
                (rcvCoverage.findViewHolderForAdapterPosition(curPos) as? CoverageAdapter2.CoverageViewHolder)?.coverageImage?.let {
                    val scaleDownX = ObjectAnimator.ofFloat(it, "scaleX", 1.25f)
                    val scaleDownY = ObjectAnimator.ofFloat(it, "scaleY", 1.25f)
                    scaleDownX.setDuration(5000)
                    scaleDownY.setDuration(5000)

                    val scale = AnimatorSet()
                    scale.play(scaleDownX).with(scaleDownY)
                    scale.start()
                }
            }
        })
    }

    override fun onNext() {
        // Advances only when the remembered page is not behind the pager. For example, currentPage
        // 2 with current item 2 moves to 3.
        if (currentPage >= pagerCoverage.getCurrentItem()) {
            pagerCoverage.setCurrentItem(pagerCoverage.getCurrentItem() + 1)
        }
    }

    override fun onComplete() {
        // Set before setCurrentItem so the resulting onPageSelected(0) sees equal positions and
        // calls neither reverse nor start.
        currentPage = 0
        pagerCoverage.setCurrentItem(0)
    }

    fun setListeners(onArticleItemInteractionListener: CoverageClickListener?, showMoreListener: OnHashTagClickListener?) {
        this.articleListener = onArticleItemInteractionListener
        this.showMoreListener = showMoreListener
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The pager moves before the listener is added below, so this reset does not reach the
        // page listener.
        currentPage = 0
        rcvCoverage.scrollToPosition(currentPage)
        pagerCoverage.setCurrentItem(currentPage)
        startStories()

        pageChangeListener?.let {
            pagerCoverage.addOnPageChangeListener(it)
        }
    }

    public override fun onDetachedFromWindow() {
        indicator.release()

        // Paired with the add on attach so attach and detach cycles do not pile up registrations.
        pageChangeListener?.let {
            pagerCoverage.removeOnPageChangeListener(it)
        }

        super.onDetachedFromWindow()
    }
}
