/*
 * Shows a LongformItem's articles as a horizontally paged, snapping list with a dot indicator. It
 * keeps one adapter and one saved scroll position per item, in two maps that the caller supplies.
 * bindDataSet swaps the list between items: it saves the outgoing item's layout state, reuses or
 * builds the incoming item's adapter, then restores that item's saved position. The maps and the
 * click listener must therefore be set before the first bind that builds an adapter. A touch
 * listener claims clearly horizontal drags from ancestor views, and a scroll listener reports
 * whether the user is dragging.
 */
package com.ralravel.znews.widgets.longformview

import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestManager
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EdgeEffect
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import kotlin.math.abs
import unnamed.Article
import unnamed.ArticleListAdapter
import unnamed.BaseListAdapter
import unnamed.CoverageClickListener
import unnamed.HighlightViewListener
import unnamed.LongformItem
import unnamed.NamedItem
import unnamed.PaddingItemDecoration
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper

class LongformView : FrameLayout {
    private lateinit var mContext: Context
    private var pagerIndicator: ScrollingPagerIndicator? = null
    private lateinit var mRvDataView: RecyclerView
    private lateinit var mLayoutManager: LinearLayoutManagerWrapper
    private var slideScrollListener: HighlightViewListener? = null
    private lateinit var mOnArticleItemInteractionListener: CoverageClickListener
    /**
     * Both maps are supplied by setAdapterMaps; reading them before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapterStateMap: HashMap<NamedItem, Parcelable>
    private lateinit var mAdapterIndicesMap: HashMap<NamedItem, BaseListAdapter<Article>>

    fun setAdapterMaps(adapterStateMap: HashMap<NamedItem, Parcelable>, adapterIndicesMap: HashMap<NamedItem, BaseListAdapter<Article>>) {
        this.mAdapterStateMap = adapterStateMap
        this.mAdapterIndicesMap = adapterIndicesMap
    }

    constructor(context: Context, attrs:AttributeSet?): super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs:AttributeSet?, defStyle:Int): super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Runs from both constructors, so the inflated layout must contain both ids looked up here.
     */
    fun init(ctx: Context) {
        mContext = ctx
        LayoutInflater.from(mContext).inflate(R.layout.znp_longform_view_layout, this)
        mRvDataView = findViewById(R.id.znp_lfv_rv_data_list)
        pagerIndicator = findViewById(R.id.znp_lfv_indicator)
        mRvDataView.setHasFixedSize(false)
        // With nested scrolling off, the horizontal list does not dispatch its scroll deltas to an
        // enclosing nested-scrolling parent.
        mRvDataView.setNestedScrollingEnabled(false)
        mLayoutManager = LinearLayoutManagerWrapper(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRvDataView.layoutManager = mLayoutManager
        val spaceSize = getContext()?.getResources()?.getDimensionPixelSize(R.dimen.znp_article_detail_item_padding) ?: 0
        val smallSpaceSize = getContext()?.getResources()?.getDimensionPixelSize(R.dimen.znp_article_detail_item_padding_small) ?: 0
        mRvDataView.addItemDecoration(PaddingItemDecoration(spaceSize, smallSpaceSize))
        // PagerSnapHelper settles each fling on a single item, which gives one article per page.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(mRvDataView)
        mRvDataView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reports true when a drag begins and false for every other state, idle or
                // settling.
                slideScrollListener?.onSlideDragging(newState == RecyclerView.SCROLL_STATE_DRAGGING)
            }
        })
        mRvDataView.addOnItemTouchListener(TouchInterceptListener())
    }

    /**
     * Watches touches without consuming them: onInterceptTouchEvent always returns false, so the
     * list still scrolls normally.
     */
    class TouchInterceptListener : RecyclerView.OnItemTouchListener {
        private var lastX: Float = 0f
        private var lastY: Float = 0f

        override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
            when (e.getAction()) {
                MotionEvent.ACTION_MOVE -> {
                    // Deltas are measured from the previous event, not from the touch-down point,
                    // because lastX and lastY are updated on every move.
                    val dX: Float = e.getX() - lastX
                    val dY: Float = e.getY() - lastY
                    // Only clearly horizontal moves claim the gesture: dX 15 with dY 5 asks the
                    // parent not to intercept, while dX 8, or dX 15 with dY 20, does not.
                    if (abs(dX) > 10 && abs(dX) > abs(dY)) {
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(true)
                    }
                    lastX = e.getX()
                    lastY = e.getY()
                }
                MotionEvent.ACTION_DOWN -> {
                    lastX = e.getX()
                    lastY = e.getY()
                }
                // Lifting or cancelling the touch lets ancestor views intercept again for the next
                // gesture.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> recyclerView.getParent().requestDisallowInterceptTouchEvent(false)
            }
            return false
        }

        override fun onTouchEvent(recyclerView:RecyclerView, e: MotionEvent) {
            // Do nothing
        }

        override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
            // Do nothing
        }
    }

    /**
     * dataSet must be a LongformItem, otherwise the cast throws ClassCastException.
     */
    fun bindDataSet(dataSet: NamedItem, requestManager: RequestManager) {
        val longformItem: LongformItem = dataSet as LongformItem
        val isSlideMode: Boolean = longformItem.isSlideMode()
        val layoutType: Int = longformItem.getLayoutType()

        // The list's tag holds the item now shown; rebinding the same item skips all swapping and
        // only reinstalls the edge effect factory.
        if (mRvDataView.getTag() != dataSet) {
            val prevDataSet: NamedItem? = mRvDataView.getTag() as NamedItem?
            if (prevDataSet != null) {
                if (mRvDataView.getLayoutManager() != null) {
                    // The outgoing item's position is stored under that item's own key, so binding
                    // it again later resumes where it was left.
                    val savedRecyclerLayoutState: Parcelable =
                        mRvDataView.getLayoutManager()!!.onSaveInstanceState()!!
                    mAdapterStateMap[prevDataSet] = savedRecyclerLayoutState
                }
            }

            mRvDataView.tag = dataSet
            // Items are loaded only when an adapter is first built; a cached adapter is reused as
            // it is.
            var dataListAdapter: ArticleListAdapter? = mAdapterIndicesMap[dataSet] as ArticleListAdapter?

            if (dataListAdapter == null) {
                val sourceTag: String? = dataSet.url

                dataListAdapter = ArticleListAdapter(mContext, requestManager, isSlideMode, sourceTag, layoutType)
                // setOnItemInteraction must have been called first, or this lateinit read throws.
                dataListAdapter.mListener = mOnArticleItemInteractionListener
                dataListAdapter.replaceItems(longformItem.getItems())

                mAdapterIndicesMap[dataSet] = dataListAdapter
            }
            // The indicator is reattached only when the adapter actually changes.
            if (mRvDataView.getAdapter() != dataListAdapter) {
                mRvDataView.adapter = dataListAdapter
                pagerIndicator?.attachToRecyclerView(mRvDataView)
            }
            // The dot count is refreshed on every change of item, and is zero when no adapter is
            // set.
            pagerIndicator?.setDotCount(mRvDataView.getAdapter()?.getItemCount() ?: 0)

            // The restore follows the adapter swap so the saved position applies to this item's
            // list; an item seen for the first time has no entry, so nothing is restored.
            val savedRecyclerLayoutState: Parcelable? = mAdapterStateMap[dataSet]
            if (savedRecyclerLayoutState != null) {
                if (mRvDataView.getLayoutManager() != null) {
                    mRvDataView.getLayoutManager()!!.onRestoreInstanceState(savedRecyclerLayoutState)
                }
            }
        }
        // Replaced on every bind; the overscroll glow is dark in slide mode and uses the primary
        // color otherwise.
        mRvDataView.setEdgeEffectFactory(object : RecyclerView.EdgeEffectFactory() {
            override fun createEdgeEffect(recyclerView: RecyclerView, direction: Int): EdgeEffect {
                val edgeEffect = EdgeEffect(recyclerView.getContext())
                edgeEffect.setColor(
                    if (isSlideMode) ContextCompat.getColor(
                        getContext(),
                        R.color.color_edge_dark
                    ) else ContextCompat.getColor(getContext(), R.color.primaryColor)
                )
                return edgeEffect
            }
        })
    }

    fun setOnItemInteraction(onArticleItemInteractionListener: CoverageClickListener) {
        mOnArticleItemInteractionListener = onArticleItemInteractionListener
    }

    fun setOnSlideScrollListener(onSlideScrollListener: HighlightViewListener?) {
        slideScrollListener = onSlideScrollListener
    }
}
