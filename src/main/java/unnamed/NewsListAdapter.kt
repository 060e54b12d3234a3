/*
 * Shows a list of articles in a RecyclerView, choosing a layout for each row from the article's
 * kind, its position and the current article group. getItemViewType maps each row to a numeric
 * view type, onCreateViewHolder maps that number to a holder and layout, and onBindViewHolder
 * binds the holder and wires clicks to the listeners set from outside. submitList replaces
 * mDataSet and dispatches DiffUtil changes. loadMore appends a placeholder row that is shown as a
 * loading item.
 */
package unnamed

import unnamed.ClickDispatcher
import com.bumptech.glide.RequestManager
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global

/**
 * firstItemLarge enables the large first-row layout in the default and latest groups.
 * showSourceLabel is passed to holders as the visibility of their remove button.
 */
class NewsListAdapter(
    private val firstItemLarge: Boolean = false,
    private val showSourceLabel: Boolean = false,
    private var requestManager: RequestManager
) : BaseNewsAdapter() {

    private var itemClickListener: CoverageClickListener? = null
    private var adListener: AdClickListener? = null
    /**
     * Chooses the layout rules in getItemViewType. Changing it does not rebind rows already shown.
     */
    private var articleGroup = Global.ArticleGroup.LATEST

    /**
     * The diff compares the old mDataSet with the new list before the list is copied in, so the
     * callback must see the old contents. Clearing first would turn every change into a full
     * remove and insert.
     */
    override fun submitList(list: List<Article>) {
        super.submitList(list)

        val diffResult = DiffUtil.calculateDiff(ArticleDiffCallback(mDataSet, list))
        mDataSet.clear()
        mDataSet.addAll(list)
        diffResult.dispatchUpdatesTo(this)
    }

    fun setArticleGroup(n: Global.ArticleGroup) {
        this.articleGroup = n
    }

    override fun loadMore() {
        // An empty list gets no placeholder. The Article(true) row is later given view type 1000.
        if (mDataSet.isNotEmpty()) {
            setLoadingMore(true)
            val loadItem = Article(true)
            addItem(loadItem)
        }
    }

    fun setAdListener(m: AdClickListener?) {
        this.adListener = m
    }

    fun setItemClickListener(l: CoverageClickListener?) {
        this.itemClickListener = l
    }

    /**
     * Resolves the layout number for each row. Example: in the VIDEO group, a non-ad article gets
     * 24 at position 0 and 2 at position 3, while an article with an adZoneId keeps 8 in any
     * group. A null item gets 11, which onCreateViewHolder treats as unknown.
     */
    override fun getItemViewType(position: Int): Int {
        val article = getItem(position) as Article?
        // Ad items keep the horizontal ad layout
        var layoutId = 8
        if (article != null) {
            if (article.isLoadMore) {
                return 1000
            }
            // Side effect on the item: every row except the first is marked, whatever layout it
            // gets.
            article.notFirst = position != 0
            when (articleGroup) {
                Global.ArticleGroup.DEFAULT, Global.ArticleGroup.LATEST -> {
                    // This check comes before the ad check, so with firstItemLarge an ad at
                    // position 0 also gets the large layout 6.
                    if (firstItemLarge && position == 0) {
                        return 6
                    }
                    if (article.adZoneId.isNullOrEmpty()) {
                        val meta = article.meta
                        // Gallery layout 25 needs both gallery meta and a preview; otherwise the
                        // plain layout 1 is used.
                        layoutId = if (meta != null && meta.isGallery && article.preview != null) 25 else 1
                    }
                }
                Global.ArticleGroup.VIDEO -> {
                    if (article.adZoneId.isNullOrEmpty()) {
                        layoutId = if (position != 0) 2 else 24
                    }
                }
            }
        } else {
            layoutId = 11
        }

        return layoutId
    }

    /**
     * Each click listener looks up the item again by the position captured at bind time, and the
     * delete callback receives that same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CoverViewHolder) {
            holder.bind(getItem(position) as Article)
            holder.itemView.setOnClickListener {
                ClickDispatcher.dispatch {
                    itemClickListener?.onArticleClick(getItem(position) as Article)
                }
            }
        } else if (holder is NewsItemViewHolder2) {
            holder.setRemoveVisible(this.showSourceLabel)
            holder.bind(getItem(position) as Article)
            holder.itemView.setOnClickListener {
                ClickDispatcher.dispatch {
                    itemClickListener?.onArticleClick(getItem(position) as Article)
                }
            }
            holder.binding.znpHniIbRemove.setOnClickListener {
                itemClickListener?.onArticleDelete(getItem(position) as Article, position)
            }
        } else if (holder is ArticleBinder) {
            holder.removable = this.showSourceLabel
            holder.bind(getItem(position) as Article)
            holder.itemView.setOnClickListener {
                ClickDispatcher.dispatch {
                    itemClickListener?.onArticleClick(getItem(position) as Article)
                }
            }
            holder.binding.znpHniIbRemove.setOnClickListener {
                itemClickListener?.onArticleDelete(getItem(position) as Article, position)
            }
        } else if (holder is VideoViewHolder) {
            holder.itemView.setOnClickListener {
                ClickDispatcher.dispatch {
                    // Unlike the other holders, a null item at click time is skipped rather than
                    // cast.
                    val article = getItem(position) as Article?
                    if (article != null) {
                        itemClickListener?.onArticleClick(article)
                    }
                }
            }
            holder.bind(getItem(position) as Article, position, getPlayingPosition(), null)
        } else if (holder is NativeAdViewHolder2) {
            // An ad is shown only when a native ad for its zone is already in mNativeAdMap.
            // Otherwise the row stays bound but its content is hidden.
            val article = mDataSet[position] as Article
            if (mNativeAdMap.containsKey(article.adZoneId)) {
                val adZoneId = article.adZoneId
                val nativeAd = mNativeAdMap[article.adZoneId]
                holder.setContentVisible(true)
                holder.bindAd(adZoneId, nativeAd!!)
            } else {
                holder.setContentVisible(false)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // These numbers must match those returned by getItemViewType. Any unmatched number, such
        // as 11, gets the unknown layout.
        val holder: RecyclerView.ViewHolder = when (viewType) {
            1 -> {
                val binding = ZnpHorizontalNewsItemBinding.inflate(inflater, parent, false)
                NewsItemViewHolder2(binding, requestManager)
            }
            2 -> {
                val view = inflater.inflate(R.layout.znp_video_item_layout, parent, false)
                VideoViewHolder(view, requestManager)
            }
            6 -> {
                val view = inflater.inflate(R.layout.znp_first_news_item_layout, parent, false)
                CoverViewHolder(view, requestManager)
            }
            8 -> {
                val view = inflater.inflate(R.layout.znp_horizontal_ad_item, parent, false)
                NativeAdViewHolder2(view, adListener, requestManager)
            }
            1000 -> {
                val view = inflater.inflate(R.layout.znp_load_item_layout, parent, false)
                LoadItemViewHolder(view)
            }
            24 -> {
                val view = inflater.inflate(R.layout.znp_first_video_item_layout, parent, false)
                VideoViewHolder(view, requestManager)
            }
            25 -> {
                val binding = ArticleGalleryItemBinding.inflate(inflater, parent, false)
                ArticleBinder(binding, requestManager)
            }
            else -> {
                val view = inflater.inflate(R.layout.znp_unknown_item_layout, parent, false)
                UnknownItemViewHolder(view)
            }
        }

        return holder
    }
}
