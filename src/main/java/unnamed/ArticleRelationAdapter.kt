/*
 * Shows related articles mixed with native ad slots in a RecyclerView. getItemViewType maps each
 * item's class to a code, onCreateViewHolder inflates the holder for that code, and
 * onBindViewHolder fills it. Ad data arrives separately through putAdsEntry into a map keyed by
 * zone id, which ad rows read when bound. Clicking a related article unregisters and clears those
 * ads before the click callback runs. The wave flag decides whether the first row shows the wave
 * image, and while that image shows, the row ignores taps.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.RelationArticleEntity

class ArticleRelationAdapter(
    private val requestManager: RequestManager,
    private val onRelationClick: (RelationArticleEntity) -> Unit
) : BaseListAdapter<ExpandableTimedItem>() {

    /**
     * Keyed by native ad zone id; filled by putAdsEntry and emptied by unregisterAds.
     */
    private val adsByZoneId = hashMapOf<String, AdItem>()
    private var waveEnabled = false

    /**
     * Only stores the flag; rows already on screen change only when they are bound again.
     */
    fun setWaveEnabled(enabled: Boolean) {
        waveEnabled = enabled
    }


    /**
     * These codes must match the branches of onCreateViewHolder; any other item class gets 404,
     * which gets the unknown-item layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        return when (item) {
            is RelationArticleEntity -> 6
            is NativeAdContentEntity -> 24
            else -> 404
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItemAt(position)

        when (holder) {
            is RelationViewHolder -> {
                holder.bind(item as RelationArticleEntity)
            }

            is NativeAdViewHolder -> {
                val adItem = item as NativeAdContentEntity
                // The ad row's title is used as the zone id key, so it must equal an adsZoneId
                // given to putAdsEntry; with no match, or after the ads are cleared, the row is
                // hidden.
                val zone = adsByZoneId[adItem.title]

                if (zone == null) {
                    holder.updateLayout(needShow = false)
                } else {
                    holder.updateLayout(needShow = true, hasBottomDivider = true)
                    holder.bindAd(zone, true)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder

        val inflater = LayoutInflater.from(parent.context)

        when (viewType) {
            6 -> {
                val binding = VideoRelationItemBinding.inflate(inflater, parent, false)
                holder = RelationViewHolder(binding, requestManager)
            }

            24 -> {
                val view =
                    inflater.inflate(R.layout.znp_nad_content_native_ad_item_dark_mode, parent, false)
                holder = NativeAdViewHolder(view, requestManager)
            }


            else -> {
                val view = inflater.inflate(R.layout.znp_unknown_item_layout, parent, false)
                holder = UnknownItemViewHolder(view)
            }
        }

        return holder
    }

    inner class RelationViewHolder(
        private val binding: VideoRelationItemBinding,
        private val requestManager: RequestManager
    ) : RecyclerView.ViewHolder(binding.root) {

        private val requestOptions = RequestOptions().centerCrop()

        fun bind(item: RelationArticleEntity?) {
            item ?: return

            val context = binding.root.context

            item.thumb?.default?.let {
                ImageLoader.instance.loadImageWithTransform(requestManager, requestOptions, it, binding.imvThumb)
            }
            binding.tvTitle.text = item.title?.trim()
            // The wave shows only on the row at position 0 and only while waveEnabled is true.
            if (adapterPosition == 0 && waveEnabled) {
                ImageLoader.instance.loadImage(requestManager, R.drawable.ic_wave, binding.imvWave)
                binding.imvWave.visibility = View.VISIBLE
            } else {
                binding.imvWave.visibility = View.GONE
            }
            if (item.meta?.isLive() == true) {
                binding.tvStatus.setTextOrHtml(context.getString(R.string.znp_txt_live), false)
                binding.tvStatus.visibility = View.VISIBLE
            } else if (item.meta?.isUpdating() == true) {
                binding.tvStatus.setTextOrHtml(context.getString(R.string.znp_txt_updating), false)
                binding.tvStatus.visibility = View.VISIBLE
            } else {
                binding.tvStatus.visibility = View.GONE
            }
            // INVISIBLE rather than GONE hides the divider on the first row but keeps its space.
            binding.vDividerItem.visibility =
                if (adapterPosition > 0) View.VISIBLE else View.INVISIBLE
            binding.root.setOnClickListener(RelationClickListener(item, item))
        }

        inner class RelationClickListener(private val item: RelationArticleEntity, parent: RelationArticleEntity) :
            View.OnClickListener {

            override fun onClick(v: View?) {
                ClickDispatcher.dispatch {
                    // A row showing the wave ignores taps; otherwise ads are unregistered first,
                    // so the map is empty before the callback runs.
                    if (binding.imvWave.visibility != View.VISIBLE) {
                        unregisterAds()
                        onRelationClick(item)

                    }
                }
            }

        }
    }

    fun putAdsEntry(adItem: AdItem) {
        // Entries with a null or empty zone id are dropped; a second entry with the same zone id
        // replaces the first.
        if (adItem.nativeAd?.adsZoneId.isNullOrEmpty().not()) {
            adsByZoneId[adItem.nativeAd?.adsZoneId!!] = adItem
        }
    }

    /**
     * Calls unregisterAdsInteraction on every stored ad, then empties the map, so ad rows bound
     * afterwards are hidden until putAdsEntry is called again.
     */
    private fun unregisterAds() {
        if (adsByZoneId.isNotEmpty()) {
            for ((_, adItem) in adsByZoneId) {
                adItem.nativeAd?.unregisterAdsInteraction()
            }
            adsByZoneId.clear()
        }
    }

}
