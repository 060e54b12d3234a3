/*
 * Lists article search results in a RecyclerView and can append a loading row at the end.
 * getItemViewType maps loading entries to type 1 and all others to type 0. onCreateViewHolder
 * turns those types into a loading holder or a horizontal news holder. onBindViewHolder fills the
 * news holders, hides the divider on the first row and forwards clicks to onItemClick. The item
 * list and the loading flag are inherited from BaseListAdapter.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.ralravel.znews.R

class NewsListAdapter2(private val requestManager: RequestManager,
                                     private val onItemClick: (ArticleSearchEntity) -> Unit) : BaseListAdapter<ArticleSearchEntity>() {
    /**
     * Shared by every horizontal holder this adapter creates.
     */
    private val requestOptions = RequestOptions().centerCrop().placeholder(R.color.znp_holder_loading)

    fun addLoadingItem() {
        // An empty list gets no loading row, so a loading row only ever follows existing results.
        if (items.isNotEmpty()) {
            setLoading(true)
            addItem(ArticleSearchEntity(isLoadingItem = true))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any entry flagged isLoadingItem becomes type 1, wherever it sits in the list.
        return if (items[position].isLoadingItem) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Loading and unknown holders match no branch and get no binding.
        val articleItem = items[position]
        when (holder) {
            is MultiImageNewsViewHolder -> {
                holder.bindNews(articleItem)
                // Position 0 hides its divider; every later row shows it.
                holder.setDividerVisible(position != 0)
                // The listener captures this position's item, so rebinding a recycled holder
                // replaces it with the new item.
                holder.itemView.setOnClickListener { onItemClick.invoke(articleItem) }
            }
            is HorizontalNewsViewHolder -> {
                holder.bindNews(articleItem)
                holder.setDividerVisible(position != 0)
                holder.itemView.setOnClickListener { onItemClick.invoke(articleItem) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // Maps the types from getItemViewType: 0 to a horizontal news row, 1 to the loading row.
        return when (viewType) {
            0 -> HorizontalNewsViewHolder(ZnpHorizontalNewsItemBinding.inflate(layoutInflater, parent, false), requestManager, requestOptions)
            1 -> LoadItemViewHolder(layoutInflater.inflate(R.layout.znp_load_item_layout, parent, false))
            else -> UnknownItemViewHolder(layoutInflater.inflate(R.layout.znp_unknown_item_layout, parent, false))
        }
    }

    class MultiImageNewsViewHolder: ViewHolder {
        protected constructor(view: View): super(view)

        /**
         * Loads up to the first three pictures into the three image views in order; with fewer
         * pictures the remaining views are left as they were, and a null item or picture list
         * changes no image.
         */
        fun bindNews(newsItem: ArticleSearchEntity?) {
            newsItem?.let { article ->
                article.preview?.pictures?.let {
                    if (it.isNotEmpty()) {
                        ImageLoader.getInstance().
                            loadImageWithTransform(requestManager, requestOptions, it[0], binding.firstImage)
                    }

                    if (it.size > 1) {
                        ImageLoader.getInstance().
                            loadImageWithTransform(requestManager, requestOptions, it[1], binding.secondImage)
                    }

                    if (it.size > 2) {
                        ImageLoader.getInstance().
                            loadImageWithTransform(requestManager, requestOptions, it[2], binding.thirdImage)
                    }
                }

                binding.znpVniTvTitle.text = article.title?.trim()
            }
        }

        fun setDividerVisible(isVisible: Boolean) {
            binding.znpHniVDivider.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        /**
         * Declared lateinit: all three must be assigned before bindNews or setDividerVisible, or
         * access throws UninitializedPropertyAccessException.
         */
        lateinit var binding: ArticleGalleryItemBinding
        lateinit var requestManager: RequestManager
        lateinit var requestOptions: RequestOptions
    }

    class HorizontalNewsViewHolder(private val binding: ZnpHorizontalNewsItemBinding,
                                   private val requestManager: RequestManager,
                                   private val requestOptions: RequestOptions) : ViewHolder(binding.root) {
        /**
         * Each drawable is fetched once per holder and reused across binds.
         */
        private val videoIcon = ContextCompat.getDrawable(binding.root.context, R.drawable.znp_ic_video_type)
        private val photoIcon = ContextCompat.getDrawable(binding.root.context, R.drawable.znp_ic_photo_type)

        fun bindNews(newsItem: ArticleSearchEntity?) {
            newsItem?.let { article ->
                val thumbUrl = article.thumb?.default
                // Without a thumbnail the pending load is cleared and the drawable removed, so a
                // recycled row does not keep the previous article's image.
                if (thumbUrl != null) {
                    ImageLoader.getInstance().
                        loadImageWithTransform(requestManager, requestOptions, thumbUrl, binding.image)
                } else {
                    requestManager.clear(binding.image)
                    binding.image.setImageDrawable(null)
                }

                binding.znpHniTvTitle.text = article.title?.trim()

                // A null type hides the icon, as do types that are neither video nor photo.
                binding.znpHniIvType.visibility = View.GONE
                // The icon is set as the view's background; isVideo is checked first, so a type
                // matching both flags shows the video icon.
                article.type?.let {
                    val typeIcon = when {
                        it.isVideo -> videoIcon
                        it.isGallery -> photoIcon
                        else -> null
                    }

                    if (typeIcon != null) {
                        binding.znpHniIvType.visibility = View.VISIBLE
                        binding.znpHniIvType.background = typeIcon
                    } else {
                        binding.znpHniIvType.visibility = View.GONE
                    }
                }
            }
        }

        fun setDividerVisible(isVisible: Boolean) {
            binding.znpHniVDivider.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }
}
