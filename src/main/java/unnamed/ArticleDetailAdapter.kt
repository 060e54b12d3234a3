/*
 * Turns an article's list of detail items into RecyclerView rows. Each item maps to a numeric view
 * type by its class, or by its type string for content items. onCreateViewHolder builds the holder
 * for that number, and onBindViewHolder fills it using the listeners and span counts stored in the
 * fields. New lists enter through refreshItems, which diffs old against new, swaps the contents,
 * dispatches the changes and then hands each AdContentEntity a weak reference to this adapter.
 * Native ad rows read adCache, which cacheAd fills and clearAds empties, so cached ads must be
 * stored before those rows are bound.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.RelationArticleEntity
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

/**
 * host is the Glide RequestManager given to the image-loading holders. A null layoutMode sets both
 * span counts to 1.
 */
class ArticleDetailAdapter(
    var host: RequestManager,
    context: Context,
    layoutMode: Int? = null,
    @set:JvmName("visibleValue")
    var visible: Boolean = false
) : BaseVideoFragment<ExpandableTimedItem>(), BannerAdItem.Listener {
    /**
     * One inflater, taken from the constructor context, serves every branch of onCreateViewHolder.
     */
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Passed to holder constructors, so a new value reaches only holders created after it is set.
     * Holders already made keep the count they were built with.
     */
    var holderSpanCount = layoutMode ?: 1
    /**
     * The JvmName annotations on these property setters rename the generated JVM setter, so the
     * explicit setX functions below can exist without a signature clash. spanCount is read on
     * every bind, unlike holderSpanCount.
     */
    @set:JvmName("spanCountValue")
    var spanCount = layoutMode ?: 1
    private val eventSubject = PublishSubject.create<Any>().toSerialized()
    /**
     * Declared without an initializer, so the init block must assign it before construction
     * finishes.
     */
    var bannerLayoutParams: FrameLayout.LayoutParams
    @set:JvmName("headerListenerValue")
    var headerListener: OnAdClickListener? = null
    @set:JvmName("boxListenerValue")
    var boxListener: BoxListener? = null
    @set:JvmName("clickListenerValue")
    var clickListener: ImageClickListener? = null

    /** The setter call forms the article screen and the quotation box use. */
    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
    /**
     * Changes only holderSpanCount. spanCount is left as it was, and only rows whose holders are
     * created later see the change.
     */
    fun setLayoutMode(layoutMode: Int) {
        holderSpanCount = layoutMode
    }
    /**
     * Nothing is notified here, so rows already on screen keep the old count until they are bound
     * again.
     */
    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }
    fun setHeaderListener(listener: OnAdClickListener?) {
        headerListener = listener
    }
    fun setBoxListener(listener: BoxListener?) {
        boxListener = listener
    }
    fun setClickListener(listener: ImageClickListener?) {
        clickListener = listener
    }
    /** Binds the row at position again (a video row stopped by the screen shows its cover again). */
    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }
    /**
     * Stores the controller that every later VideoInfoViewHolder bind receives.
     */
    fun setItemClickListener(controller: VideoPlayerController) {
        videoPlayerController = controller
    }


    /**
     * Keyed by the native ad's zone id in cacheAd. A second ad cached for the same key replaces
     * the first one in the map.
     */
    var adCache = HashMap<String, AdItem>()

    init {
        // getDimension returns pixels as a float, and toInt truncates it. With a 320 px size the
        // height is 320 * 250 / 300 = 266, because the integer division drops the fraction.
        val bannerSize = context.resources.getDimension(R.dimen.znp_medium_banner_size).toInt()
        // Medium rectangle banner keeps the 300x250 aspect ratio
        bannerLayoutParams =
            FrameLayout.LayoutParams(bannerSize, bannerSize * 250 / 300).apply {
                gravity = Gravity.CENTER
            }

        AppPreferences.instance.getBooleanOrDefault("SHOW_AD_ZONE", false)
    }

    /**
     * Runs after each list swap in refreshItems, so ad items that arrived in the new list also get
     * this adapter as their listener.
     */
    override fun onItemsChanged() {
        attachAds(items)
    }

    /**
     * Cached ads are unregistered and ad items released while items still holds them. Only after
     * that does the base class clear the list.
     */
    override fun clearAllItems() {
        clearAds()
        items.forEach {
            if (it is AdContentEntity) {
                it.release()
            }
        }
        super.clearAllItems()
    }

    /**
     * The diff must be computed against the old items before they are cleared. dispatchUpdatesTo
     * runs after the swap, so the notified positions already refer to the new list.
     */
    override fun refreshItems(list: List<ExpandableTimedItem>) {
        super.refreshItems(list)
        // Inside apply, this is the DiffResult, so dispatchUpdatesTo needs the labelled
        // this@ArticleDetailAdapter to reach the adapter.
        DiffUtil.calculateDiff(ArticleItemDiffCallback(items, list)).apply {
            items.clear()
            items.addAll(list)
            dispatchUpdatesTo(this@ArticleDetailAdapter)
            onItemsChanged()
        }
    }

    /**
     * A null list does nothing. Each ad entity gets only a weak reference to this adapter, not a
     * strong one.
     */
    fun attachAds(list: List<ExpandableTimedItem>?) {
        list?.forEach {
            if (it is AdContentEntity) {
                it.setAdListener(WeakReference(this))
            }
        }
    }

    /**
     * Every cached native ad is unregistered, and entries with a null nativeAd are skipped by the
     * safe call. The map is then emptied so later binds find no ad.
     */
    override fun clearAds() {
        if (adCache.isNotEmpty()) {
            adCache.forEach {
                it.value.nativeAd?.unregisterAdsInteraction()
            }
            adCache.clear()
        }
    }

    /**
     * Ads whose zone id is null or empty are not cached at all. The !! on the next line depends on
     * this check.
     */
    fun cacheAd(ad: AdItem) {
        if (!ad.nativeAd?.adsZoneId.isNullOrEmpty()) {
            adCache[ad.nativeAd?.adsZoneId!!] = ad
        }
    }

    /**
     * Matches with ==, and only the first equal item is removed. If the ad is no longer in the
     * list, nothing happens.
     */
    override fun onAdRemoved(adContentEntity: BannerAdItem) {
        val removeItemPosition = items.indexOfFirst { it == adContentEntity }
        if (removeItemPosition >= 0) {
            removeItemAt(removeItemPosition)
        }
    }

    // 404 marks an unsupported item and falls back to the unknown item layout
    override fun getItemViewType(position: Int): Int {
        // Any exception, such as a position outside items, is logged and mapped to 404. For
        // example, a ContentEntity of type "table" gets 404 and the unknown layout. A
        // RelationArticleEntity is 26, the gallery row, only when meta.isGallery is true; a null
        // meta gives 16.
        return try {
            when (val item = items[position]) {
                is TitleEntity -> 1
                is HeaderItem -> 11
                is CategoryEntity -> 12
                is AuthorAndPublishTimeEntity -> 9
                is SummaryEntity -> 10
                is ContentEntity -> {
                    // Matching is by exact, case-sensitive string. Each number here must have a
                    // matching branch in onCreateViewHolder, or the row falls back to the unknown
                    // layout.
                    when (item.type) {
                        "heading" -> 2
                        "paragraph" -> 3
                        "picture" -> 4
                        "quotation" -> 5
                        "video" -> 6
                        "article" -> 7
                        "notebox" -> 8
                        "unorderedlist" -> 18
                        "unorderedlist_paragraph" -> 22
                        "orderedlist" -> 19
                        "orderedlist_paragraph" -> 23
                        "title" -> 15
                        "photo" -> 25
                        "quote_paragraph" -> 21
                        else -> 404
                    }
                }
                is RelationArticleTitleEntity -> 14
                is RelationArticleEntity -> if (item.meta?.isGallery == true) 26 else 16
                is SourceEntity -> 17
                is AdContentEntity -> 20
                is NativeAdContentEntity -> 24
                is BoxCoverageEntity -> 27
                is SeriesBackgroundEntity -> 29
                else -> 404
            }
        } catch (exception: Exception) {
            Logger.error(exception.toString())
            404
        }
    }

    /**
     * Before binding, each item's expanded flag is recomputed from the row above it. Position 0
     * has no previous item, so it is always false there. Only the native ad branch reads this flag
     * below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = items[position]
        val preItem = if (position > 0) items[position - 1] else null
        currentItem.expanded = preItem is RelationArticleEntity || preItem is NativeAdContentEntity

        // This applies the adapter-wide visible flag, not the item's expanded flag, to every
        // BaseArticleDetailViewHolder before the type-specific binding.
        if (holder is BaseArticleDetailViewHolder<*>) {
            holder.setExpanded(visible)
        }

        // The casts assume the holder was created for this item's view type, so a holder and item
        // that don't match throw ClassCastException. UnknownItemViewHolder has no branch and is
        // never bound.
        when (holder) {
            is MastheadAdsViewHolder -> {
                // A masthead holder is bound only when the item is a HeaderItem. Any other item
                // leaves it as it was.
                when (currentItem) {
                    is HeaderItem -> {
                        holder.setListener(headerListener)
                        currentItem.let { holder.bind(it) }
                    }
                }
            }
            is NadTitleViewHolder -> holder.bindItem(currentItem as TitleEntity, spanCount)
            is CategoryViewHolder -> holder.bindItem(currentItem as CategoryEntity, spanCount)
            is AuthorViewHolder -> holder.bindData(currentItem as AuthorAndPublishTimeEntity, spanCount)
            is NadSummaryViewHolder -> holder.bindItem(currentItem as SummaryEntity, spanCount)
            is ArticlePhotoViewHolder -> {
                holder.setImageClickListener(clickListener)
                holder.bindItem(currentItem as ContentEntity, spanCount)
            }
            is HeadingViewHolder -> {
                holder.setListener(clickListener)
                holder.bindItem(currentItem as ContentEntity, spanCount)
            }
            is ArticleViewHolder -> {
                holder.setListener(clickListener)
                holder.bindItem(currentItem as ContentEntity, spanCount)
            }
            is ArticleImageViewHolder -> {
                holder.setListener(clickListener)
                holder.bindImageData(currentItem as ContentEntity, spanCount)
            }
            is ArticlePhotoHolder -> {
                holder.setPhotoListener(clickListener)
                holder.bindPhoto(currentItem as ContentEntity, spanCount)
            }
            is TitleCoverViewHolder -> {
                holder.bind(currentItem as ContentEntity)
                // The listener is replaced on each bind and captures the item bound at that time,
                // so a click reports the current item of a recycled row.
                holder.itemView.setOnClickListener {
                    clickListener?.onFeedClick(currentItem)
                }
            }
            is VideoInfoViewHolder -> {
                // Unlike the other content rows, the video row also receives its position and the
                // controller stored by setItemClickListener.
                holder.bindVideo(
                    currentItem as ContentEntity,
                    position,
                    videoPlayerController,
                    spanCount
                )
            }
            is QuotationViewHolder2 -> holder.bindQuotation(currentItem as ContentEntity, spanCount)
            is NoteBoxViewHolder3 -> holder.bindNote(currentItem as ContentEntity, spanCount)
            is TitleViewHolder -> {
                // The divider shows only when the row above is a ContentEntity of type "article".
                // Any other type, or no previous row, hides it.
                holder.setDividerVisible(preItem is ContentEntity && preItem.type == "article")
                holder.bind(currentItem as RelationArticleTitleEntity)
            }
            is NewsItemViewHolder -> {
                holder.bind(currentItem as RelationArticleEntity)
                holder.itemView.setOnClickListener {
                    // This callback gets a RelationArticleEntity, while TitleCoverViewHolder rows
                    // use onFeedClick with a ContentEntity.
                    clickListener?.onNewsClick(currentItem)
                }
            }
            is RelatedGalleryViewHolder -> {
                holder.bindItem(currentItem as RelationArticleEntity)
                holder.itemView.setOnClickListener {
                    clickListener?.onNewsClick(currentItem)
                }
            }
            is SourceViewHolder -> holder.bindSource(currentItem as SourceEntity, spanCount)
            is NoteBoxViewHolder2 -> holder.bindData(currentItem as ContentEntity, spanCount)
            is NoteBoxViewHolder -> holder.bindNote(currentItem as ContentEntity, spanCount)
            is AdsViewHolder -> {
                val banner = currentItem as AdContentEntity
                holder.bindBannerAd(banner)
                // Runs after bindBannerAd so the visibility reflects the banner just bound.
                holder.updateAdsVisibility()
            }
            is QuotationViewHolder -> {
                holder.setListener(clickListener)
                holder.bindQuotation(currentItem as ContentEntity, spanCount)
            }
            is ArticleParagraphViewHolder2 -> holder.bindData(currentItem as ContentEntity, spanCount)
            is ArticleParagraphViewHolder -> holder.bindParagraph(currentItem as ContentEntity, position, spanCount)
            is NativeAdViewHolder -> {
                val item = currentItem as NativeAdContentEntity
                // The cache lookup uses the item's title as the key. With no entry, the row is
                // laid out empty and nothing is bound. With an entry, the layout also takes the
                // item's expanded flag before the ad is bound.
                if (adCache[item.title] == null) {
                    holder.updateLayout(false)
                } else {
                    holder.updateLayout(true, currentItem.expanded)
                    holder.bindAd(adCache[item.title])
                }
            }
            is BoxCoverageViewHolder -> {
                // Box coverage and series background rows share the one boxListener.
                holder.setListener(boxListener)
                holder.bindItem(currentItem as BoxCoverageEntity)
            }
            is SeriesBackgroundViewHolder -> {
                holder.setListener(boxListener)
                holder.bindItem(currentItem as SeriesBackgroundEntity)
            }
        }
    }

    /**
     * Each branch inflates into parent without attaching, because RecyclerView attaches the view
     * itself. Any number not listed, including 404, gets UnknownItemViewHolder. holderSpanCount is
     * read at this moment, not at bind time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The related gallery and news rows inflate through view binding, unlike the other
            // rows, and both get host for image loading.
            26 -> RelatedGalleryViewHolder(
                RelatedGalleryBinding.inflate(inflater, parent, false),
                host
            )
            16 -> NewsItemViewHolder(NewsItemBinding.inflate(inflater, parent, false), host)
            17 -> {
                val view = inflater.inflate(R.layout.znp_nad_source_item_layout, parent, false)
                SourceViewHolder(view, holderSpanCount)
            }
            1 -> {
                val view = inflater.inflate(R.layout.znp_nad_article_title_item_layout, parent, false)
                NadTitleViewHolder(view, holderSpanCount)
            }
            20 -> {
                // The banner ad holder gets no host or span count, and its content comes from
                // bindBannerAd during binding.
                val view = inflater.inflate(R.layout.content_item_ads_content, parent, false)
                AdsViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_heading_item_layout, parent, false)
                HeadingViewHolder(view, host, holderSpanCount)
            }
            3 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_paragraph_item_layout, parent, false)
                ArticleViewHolder(view, host, holderSpanCount)
            }
            5 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_quotation_item_layout, parent, false)
                QuotationViewHolder2(view, holderSpanCount)
            }
            4 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_picture_item_layout, parent, false)
                ArticleImageViewHolder(view, host, holderSpanCount)
            }
            6 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_video_item_layout, parent, false)
                VideoInfoViewHolder(view, host, holderSpanCount)
            }
            7 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_article_item, parent, false)
                TitleCoverViewHolder(view, host)
            }
            8 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_notebox_item_layout, parent, false)
                NoteBoxViewHolder3(view, holderSpanCount)
            }
            9 -> {
                val view = inflater.inflate(R.layout.znp_nad_author_item_layout, parent, false)
                AuthorViewHolder(view, holderSpanCount)
            }
            10 -> {
                val view = inflater.inflate(R.layout.znp_nad_summary_item_layout, parent, false)
                NadSummaryViewHolder(view, holderSpanCount)
            }
            11 -> {
                val view = inflater.inflate(R.layout.znp_nad_masthead_item_layout, parent, false)
                MastheadAdsViewHolder(view, host)
            }
            12 -> {
                val view = inflater.inflate(R.layout.znp_nad_cate_item_layout, parent, false)
                CategoryViewHolder(view, holderSpanCount)
            }
            14 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_relation_post_title_item_layout, parent, false)
                TitleViewHolder(view)
            }
            15 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_title_item_layout, parent, false)
                ArticlePhotoViewHolder(view, host, holderSpanCount)
            }
            25 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_photo_item_layout, parent, false)
                ArticlePhotoHolder(view, host, holderSpanCount)
            }
            21 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_quotation_text_item_layout, parent, false)
                QuotationViewHolder(view, holderSpanCount)
            }
            18 -> {
                val view = inflater.inflate(R.layout.znp_nad_note_box_unordered_list_layout, parent, false)
                NoteBoxViewHolder2(view, holderSpanCount)
            }
            19 -> {
                val view = inflater.inflate(R.layout.znp_nad_note_box_ordered_list_layout, parent, false)
                NoteBoxViewHolder(view, holderSpanCount)
            }
            22 -> {
                val view = inflater.inflate(R.layout.znp_nad_note_box_ul_item_layout, parent, false)
                ArticleParagraphViewHolder2(view, holderSpanCount)
            }
            23 -> {
                val view = inflater.inflate(R.layout.znp_nad_note_box_ol_item_layout, parent, false)
                ArticleParagraphViewHolder(view, holderSpanCount)
            }
            24 -> {
                val view = inflater.inflate(R.layout.znp_nad_content_native_ad_item, parent, false)
                NativeAdViewHolder(view, host)
            }
            27 -> {
                val view = inflater.inflate(R.layout.znp_box_coverage_layout, parent, false)
                BoxCoverageViewHolder(view)
            }
            29 -> {
                val view = inflater.inflate(R.layout.znp_series_background_layout, parent, false)
                SeriesBackgroundViewHolder(view)
            }

            else -> {
                // Any view type without its own branch ends here, so rows for unsupported items
                // still get a holder.
                val view = inflater.inflate(R.layout.znp_unknown_item_layout, parent, false)
                UnknownItemViewHolder(view)
            }
        }
    }
}
