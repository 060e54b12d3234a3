/*
 * Hosts a horizontal RecyclerView that switches between one adapter per NamedItem data set and
 * keeps each set's scroll position. bindDataSet uses the RecyclerView's tag to remember which set
 * is shown. When the set changes, it saves the layout manager state under the outgoing set, then
 * reuses or creates a VideoHighlightAdapter through the caller-supplied maps and restores the
 * incoming set's saved state. setAdapterMaps must be called before the first bindDataSet, because
 * both maps are lateinit and are read there. setOnItemInteraction must also come first whenever a
 * new adapter has to be built.
 */
package com.ralravel.znews.widgets.videohighlightview

import com.bumptech.glide.RequestManager
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import unnamed.Article
import unnamed.BaseListAdapter
import unnamed.CoverageClickListener
import unnamed.HighlightItem
import unnamed.NamedItem
import unnamed.VideoHighlightAdapter

class VideoHighlightView : FrameLayout {
    private lateinit var mContext: Context
    private lateinit var mRvDataView: RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mOnArticleItemInteractionListener: CoverageClickListener
    private lateinit var mAdapterStateMap: HashMap<NamedItem, Parcelable>
    private lateinit var mAdapterIndicesMap: HashMap<NamedItem, BaseListAdapter<Article>>

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    fun setAdapterMaps(
        adapterStateMap: HashMap<NamedItem, Parcelable>,
        adapterIndicesMap: HashMap<NamedItem, BaseListAdapter<Article>>
    ) {
        mAdapterStateMap = adapterStateMap
        mAdapterIndicesMap = adapterIndicesMap
    }

    fun initViews(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.znp_video_highlight_view_layout, this, true)
        mRvDataView = findViewById(R.id.znp_vhv_rv_data_list)
        mRvDataView.setHasFixedSize(false)
        // Keeps this horizontal list out of nested scrolling with its scrolling parent.
        mRvDataView.isNestedScrollingEnabled = false
        mLayoutManager = LinearLayoutManager(this.mContext, RecyclerView.HORIZONTAL, false)
        mRvDataView.layoutManager = mLayoutManager
    }

    fun bindDataSet(dataSet: NamedItem, requestManager: RequestManager) {
        // Binding the set already shown does nothing, so its adapter and scroll position stay
        // untouched.
        if (mRvDataView.tag != dataSet) {
            // Save last adapter's state
            val lastDataSet = mRvDataView.tag as NamedItem?
            if (null != lastDataSet) {
                mRvDataView.layoutManager?.let {
                    // Saves the outgoing set's position before the tag is overwritten below,
                    // because the tag is the only record of which set was shown.
                    mAdapterStateMap[lastDataSet] = it.onSaveInstanceState()!!
                }
            }
            // Create adapter for current dataSet (if needed)
            mRvDataView.tag = dataSet
            // A cache miss builds a new adapter. This reads the lateinit listener, so
            // setOnItemInteraction must have run.
            var adapter = mAdapterIndicesMap[dataSet] as VideoHighlightAdapter?
            if (null == adapter) {
                adapter = VideoHighlightAdapter(
                    mContext,
                    requestManager
                )
                adapter.setListener(mOnArticleItemInteractionListener)
                // When no cached adapter exists, the data set must be a HighlightItem, otherwise
                // this cast throws.
                adapter.replaceItems((dataSet as HighlightItem).items)
                mAdapterIndicesMap[dataSet] = adapter
            }
            // Replace current adapter
            if (mRvDataView.adapter != adapter) {
                mRvDataView.adapter = adapter
            }
            // Update state of adapter
            val state = mAdapterStateMap[dataSet]
            // A set seen for the first time has no saved state, so no restore is applied.
            if (null != state) {
                mRvDataView.layoutManager?.onRestoreInstanceState(state)
            }
        }
    }

    fun setOnItemInteraction(onArticleItemInteractionListener: CoverageClickListener) {
        mOnArticleItemInteractionListener = onArticleItemInteractionListener
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }
}
