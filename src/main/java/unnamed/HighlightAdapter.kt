/*
 * Feeds a RecyclerView with a mixed feed of highlight blocks, longform blocks, group titles,
 * show-more rows, article cards, section ad slots, coverage blocks, hashtag sections and a
 * trailing loading row. getItemViewType turns each item into a numeric view type,
 * onCreateViewHolder turns that number into a layout and holder, and onBindViewHolder chooses the
 * binding by holder class and wires clicks to the registered listeners. Native ads are kept in a
 * map keyed by ad zone id and matched against a section header's title when its slot is bound.
 * putNativeAd rebinds slots that are waiting for an ad, and clearAds releases every stored ad. The
 * listeners must be set before rows are created or bound.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.ralravel.znews.R

import java.util.HashMap

class HighlightAdapter(aRequestManager: RequestManager, context: Context) :
    BaseListAdapter<NamedItem>(context) {
    private val inflaterView: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Keyed by ad zone id, which onBindViewHolder compares with a SectionHeaderItem's title; this
     * can be a map handed in through setNativeAdMap.
     */
    private var mNativeAdMap: HashMap<String, AdItem> = HashMap()
    private val mRequestManager: RequestManager = aRequestManager

    /**
     * The same two maps are passed to every highlight and longform holder in onCreateViewHolder,
     * so all of them share one store keyed by NamedItem.
     */
    var mSavedStates: HashMap<NamedItem, Parcelable> = HashMap()
    var mViewPoolMap: HashMap<NamedItem, BaseListAdapter<Article>> = HashMap()

    /**
     * The lateinit listeners must be set through setListeners, setShowMoreListener and
     * setAdListener before any row that reads them is created or bound; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: CoverageClickListener
    private var mViewListener: HighlightViewListener? = null
    private lateinit var mShowMoreListener: OnHashTagClickListener
    private lateinit var mAdListener: AdClickListener

    /**
     * Appends at the end and reports only the new range; for example, 10 existing items plus 5 new
     * ones gives size 15, so the insert is reported at 10 with a count of 5.
     */
    override fun addItems(aItems: List<NamedItem>) {
        items.addAll(aItems)
        notifyItemRangeInserted(items.size - aItems.size, aItems.size)
    }

    /**
     * Puts the adapter in the clearing state, which updateItems resets. Each stored ad's
     * interaction is unregistered before the map is emptied, so slots bound later show as hidden
     * until putNativeAd supplies a new ad.
     */
    override fun clearAds() {
        setLoading(false)
        setClearing(true)
        if (mNativeAdMap.isNotEmpty()) {
            for (item in mNativeAdMap.values) {
                item.nativeAd?.unregisterAdsInteraction()
            }
            mNativeAdMap.clear()
        }
    }

    /**
     * Replaces the whole list with a diffed update rather than a full reset, then leaves the
     * clearing state and asks the listener, if any, to scroll to the top.
     */
    override fun updateItems(aItems: List<NamedItem>) {
        super.updateItems(aItems)
        // The diff has to be calculated while items still holds the old items. Clearing it
        // first would diff against an empty list.
        val result = DiffUtil.calculateDiff(DiffCallback(items, aItems))
        items.clear()
        items.addAll(aItems)
        result.dispatchUpdatesTo(this)
        setClearing(false)
        // Runs after the diff is dispatched, so the scroll happens against the new contents.
        scrollToTopListener?.onScrollToTop()
    }

    private var scrollToTopListener: ScrollToTopListener? = null

    // Paging state: the list is being cleared for a reload, the server has more pages.
    private var clearing = false
    private var more = true

    fun setClearing(clearing: Boolean) {
        this.clearing = clearing
    }

    fun setHasMore(hasMore: Boolean) {
        more = hasMore
    }

    /**
     * Read by the caller to decide whether another page should be requested; it starts as true
     * until setHasMore changes it.
     */
    fun hasMore(): Boolean = more

    fun setListener(listener: ScrollToTopListener) {
        scrollToTopListener = listener
    }

    /** Removes the loading row that showLoading appended. */
    fun hideLoading() {
        setLoading(false)
        // On an empty list last is -1 and nothing is removed; a last item that is not a
        // LoadingItem is also left in place.
        val last = items.size - 1
        if (last >= 0 && items[last] is LoadingItem) removeItemAt(last)
    }

    fun showLoading() {
        // An empty list gets no loading row. The LoadingItem maps to view type 1000 and binds
        // nothing in onBindViewHolder.
        if (items.size != 0) {
            setLoading(true)
            addItem(LoadingItem())
        }
    }

    fun putNativeAd(ad: AdItem) {
        val key: String? = ad.nativeAd?.adsZoneId
        // An ad without a zone id is dropped, because it could never be matched to a section
        // header.
        if (key != null) {
            mNativeAdMap[key] = ad
            // A slot of this zone that was bound before its ad arrived is bound again to show it.
            items.forEachIndexed { i, item -> if (item is SectionHeaderItem && item.title == key) notifyItemChanged(i) }
        }
    }

    /**
     * Replaces the map reference, so clearAds later unregisters and clears the caller's map
     * object.
     */
    fun setNativeAdMap(adMap: HashMap<String, AdItem>) {
        mNativeAdMap = adMap
    }

    fun setAdListener(listener: AdClickListener) {
        mAdListener = listener
    }

    fun setListeners(listener: CoverageClickListener, viewListener: HighlightViewListener) {
        mListener = listener
        mViewListener = viewListener
    }

    fun setShowMoreListener(listener: OnHashTagClickListener) {
        mShowMoreListener = listener
    }

    /**
     * Guards against a null or empty list and reports 0 in both cases.
     */
    override fun getItemCount(): Int {
        return if (items.isNullOrEmpty()) 0 else items.size
    }

    /**
     * The first matching item class decides the type. Types 8 and 9 are ad slots, 1000 is the
     * loading row, and 11 has no case in onCreateViewHolder, so it falls to the unknown layout.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            val item = items[position]
            if (item is HighlightItem) {
                return 19
            }
            if (item is LongformItem) {
                return 22
            }
            if (item is GroupTitleEntity) {
                return 20
            }
            if (item is PositionedItem) {
                return 21
            }
            if (item is HighlightArticleEntity) {
                // For example, type 2 gives 16 (vertical item), type 3 gives 6 (cover item), and
                // any other value gives 11.
                return when (item.type) {
                    1 -> {
                        // Video articles use the gallery layout
                        val meta = item.article.meta
                        // 25 is created as an ArticleBinder and 1 as a NewsItemViewHolder2.
                        if (meta != null && meta.isVideo) 25 else 1
                    }

                    2 -> 16
                    3 -> 6
                    else -> 11
                }
            }
            if (item is SectionHeaderItem) {
                // Position 2 selects the vertical ad layout (type 9); every other position selects
                // the horizontal one (type 8).
                return if (item.position == 2) 9 else 8
            }
            if (item is CoverageItem) {
                return 26
            }
            if (item is HashTagSectionEntity) {
                return 29
            }
            return if (item is LoadingItem) {
                1000
            } else 11
        } catch (e: Exception) {
            // Any failure here, such as an out-of-range position, is logged and shown as the
            // unknown row instead of being thrown.
            Logger.d(e)
            return 11
        }
    }


    /**
     * Each branch returns after binding, so only the first holder class that matches is used. The
     * casts depend on getItemViewType having picked the holder from the same item's class.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (viewHolder is LongformViewHolder) {
            viewHolder.setListeners(mListener, mViewListener)
            viewHolder.bind(item)
            return
        }
        if (viewHolder is VideoHighlightViewHolder) {
            viewHolder.setItemInteractionListener(mListener)
            viewHolder.bindItem(item)
            return
        }
        if (viewHolder is CoverViewHolder) {
            item as HighlightArticleEntity
            viewHolder.bind(item.article)
            viewHolder.itemView.setOnClickListener {
                ClickDispatcher.dispatch {
                    mListener.onArticleClick(item.article, item.url, item.priority)
                }
            }
            return
        }
        if (viewHolder is VideoItemViewHolder) {
            item as HighlightArticleEntity
            viewHolder.bind(item.article)
            viewHolder.itemView.setOnClickListener {
                ClickDispatcher.dispatch {
                    mListener.onArticleClick(item.article, item.url, item.priority)
                }
            }
            return
        }
        if (viewHolder is NewsItemViewHolder2) {
            viewHolder.setRemoveVisible(false)
            item as HighlightArticleEntity
            viewHolder.bind(item.article)
            viewHolder.itemView.setOnClickListener {
                ClickDispatcher.dispatch {
                    mListener.onArticleClick(item.article, item.url, item.priority)
                }
            }
            return
        }

        if (viewHolder is GroupTitleViewHolder) {
            viewHolder.bind(item as GroupTitleEntity)
            return
        }

        if (viewHolder is ShowMoreViewHolder) {
            viewHolder.bind(item as PositionedItem)
            // The click handler is set on the root view, not on itemView.
            viewHolder.itemView.rootView.setOnClickListener {
                ClickDispatcher.dispatch {
                    // An enabled item opens a topic and a disabled one opens a category, both with
                    // the item's position and title.
                    if ((item).enabled) {
                        mShowMoreListener.onTopicClick(item.position, item.title)
                    } else {
                        mShowMoreListener.onCategoryClick(item.position, item.title)
                    }
                }
            }
            return
        }

        // Horizontal slots (type 8) with no ad yet are only hidden, while vertical slots below
        // also notify the ad listener.
        if (viewHolder is NativeAdViewHolder2 && viewHolder.itemViewType == 8) {
            if (item is SectionHeaderItem) {
                if (mNativeAdMap[item.title] == null) {
                    viewHolder.setContentVisible(false)
                } else {
                    viewHolder.setContentVisible(true)
                    viewHolder.bindAd(
                        item.title,
                        mNativeAdMap[item.title]!!
                    )
                }
            }
            return
        }
        if (viewHolder is NativeAdViewHolder2) {
            if (item is SectionHeaderItem) {
                if (mNativeAdMap[item.title] == null) {
                    // No ad loaded for this zone yet: hide the slot and notify the listener
                    viewHolder.setContentVisible(false)
                    mAdListener.onAdPositionChanged(position)
                } else {
                    viewHolder.setContentVisible(true)
                    viewHolder.bindAd(
                        item.title,
                        mNativeAdMap[item.title]!!
                    )
                }
            }
            return
        }

        // Reached for view type 25, the video articles of type 1.
        if (viewHolder is ArticleBinder) {
            item as HighlightArticleEntity
            viewHolder.bind(item.article)
            viewHolder.itemView.setOnClickListener {
                ClickDispatcher.dispatch {
                    mListener.onArticleClick(item.article, item.url, item.priority)
                }
            }
            return
        }
        // The coverage holder gets both the coverage and show-more listeners before its data is
        // bound.
        if (viewHolder is CoverageViewHolder) {
            viewHolder.bindCoverage(mListener, mShowMoreListener)
            viewHolder.bind(item as CoverageItem)
            return
        }
        // Hashtag clicks go to the same listener that handles show-more rows.
        if (viewHolder is HashTagViewHolder) {
            viewHolder.setOnHashTagClickListener(mShowMoreListener)
            viewHolder.bind(item as HashTagSectionEntity)
        }

    }

    /**
     * Each view type from getItemViewType maps to one layout and holder; ad slots 8 and 9 share
     * NativeAdViewHolder2 and differ only in layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, aViewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (aViewType) {
            1 -> {
                val binding = ZnpHorizontalNewsItemBinding.inflate(inflaterView, parent, false)
                return NewsItemViewHolder2(binding, mRequestManager)
            }

            6 -> {
                view =
                    inflaterView.inflate(R.layout.znp_cover_news_item_layout, parent, false)
                return CoverViewHolder(view, mRequestManager)
            }

            16 -> {
                view =
                    inflaterView.inflate(R.layout.znp_vertical_news_item_layout, parent, false)
                return VideoItemViewHolder(view, mRequestManager)
            }

            29 -> {
                view = inflaterView.inflate(R.layout.hash_tag_view_item, parent, false)
                return HashTagViewHolder(view)
            }

            1000 -> {
                view = inflaterView.inflate(R.layout.znp_load_item_layout, parent, false)
                return LoadItemViewHolder(view)
            }

            8 -> {
                view = inflaterView.inflate(R.layout.znp_horizontal_ad_item, parent, false)
                // mAdListener is read here, so setAdListener must be called before the first ad
                // slot is created.
                return NativeAdViewHolder2(view, mAdListener, mRequestManager)
            }

            9 -> {
                view = inflaterView.inflate(R.layout.znp_vertical_ad_item, parent, false)
                return NativeAdViewHolder2(view, mAdListener, mRequestManager)
            }

            25 -> {
                val binding = ArticleGalleryItemBinding.inflate(inflaterView, parent, false)
                return ArticleBinder(binding, mRequestManager)
            }

            26 -> {
                view = inflaterView.inflate(R.layout.znp_hi_coverage_item_layout, parent, false)
                return CoverageViewHolder(view, mRequestManager)
            }

            19 -> {
                view =
                    inflaterView.inflate(R.layout.znp_hi_video_highlight_item_layout, parent, false)
                val vh = VideoHighlightViewHolder(view, mRequestManager)
                // The shared saved-state and view-pool maps are attached when the holder is
                // created, not when it is bound.
                vh.bindHighlightData(mSavedStates, mViewPoolMap)
                return vh
            }

            20 -> {
                view = inflaterView.inflate(R.layout.znp_hi_title_item_layout, parent, false)
                return GroupTitleViewHolder(view)
            }

            21 -> {
                view = inflaterView.inflate(R.layout.znp_hi_show_more_item_layout, parent, false)
                return ShowMoreViewHolder(view)
            }

            22 -> {
                view = inflaterView.inflate(R.layout.znp_hi_longform_item_layout, parent, false)
                val holder = LongformViewHolder(view, mRequestManager)
                // Longform holders receive the same shared maps as highlight holders.
                holder.restoreState(mSavedStates, mViewPoolMap)
                return holder
            }

            else -> {
                // Also reached for type 11, which getItemViewType returns for unmatched items and
                // after errors.
                view = inflaterView.inflate(R.layout.znp_unknown_item_layout, parent, false)
                return UnknownItemViewHolder(view)
            }
        }
    }
}
