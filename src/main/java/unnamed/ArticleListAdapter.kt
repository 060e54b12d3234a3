/*
 * Adapts a list of ArticleEntity items into one of three row layouts or a fallback layout, all
 * sharing one Glide RequestManager. getItemViewType picks the type from the item, the item count
 * and layoutType. onCreateViewHolder inflates the matching holder. onBindViewHolder binds the item
 * and routes row clicks through ClickDispatcher to mListener, along with sourceTag and the
 * position.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

class ArticleListAdapter(
    context: Context,
    private val eventHandler: RequestManager,
    private val isSlideMode: Boolean,
    val sourceTag: String?,
    private val layoutType: Int
) : BaseListAdapter<ArticleEntity>(context) {

    /**
     * Must be assigned before any row is clicked, because the click handlers read it without a
     * check.
     */
    lateinit var mListener: CoverageClickListener

    // View types: 4 small, 6 cover, 28 magazine; any other type uses the unknown-item layout
    override fun getItemViewType(position: Int): Int {
        // The order of these cases matters. A null item gets 11, the unknown layout, even in a
        // one-item list. A single item always gets the cover layout, even when layoutType is 5:
        // with itemCount 1 and layoutType 5 the result is 6.
        return when {
            getItemAt(position) == null -> 11
            itemCount == 1 -> 6
            layoutType == 5 -> 28
            else -> 4
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception thrown while binding is logged and not rethrown.
        try {
            val item = getItemAt(position)
            if (item != null) {
                // Every bound item has its type overwritten on the entity itself before it is
                // bound.
                item.type = "Longform"
                when (holder) {
                    is SmallNewsViewHolder -> {
                        holder.bind(item)
                        holder.itemView.setOnClickListener {
                            ClickDispatcher.dispatch {
                                // The position passed here is the one captured when the row was
                                // bound.
                                mListener.onItemClick(item, sourceTag, position)
                            }
                        }
                    }
                    is CoverViewHolder -> {
                        holder.bind(item)
                        holder.itemView.setOnClickListener {
                            ClickDispatcher.dispatch {
                                mListener.onItemClick(item, sourceTag, position)
                            }
                        }
                    }
                    is MagazineViewHolder -> {
                        holder.bind(item)
                        holder.itemView.setOnClickListener {
                            ClickDispatcher.dispatch {
                                mListener.onItemClick(item, sourceTag, position)
                            }
                        }
                    }

                }
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Only the small layout receives isSlideMode.
            4 -> SmallNewsViewHolder(
                inflater.inflate(R.layout.znp_slide_news_item_layout, parent, false),
                eventHandler, isSlideMode
            )
            6 -> CoverViewHolder(
                inflater.inflate(R.layout.znp_cover_news_item_layout, parent, false),
                eventHandler
            )

            28 -> MagazineViewHolder(
                inflater.inflate(R.layout.magazine_news_item, parent, false), eventHandler
            )


            else -> UnknownItemViewHolder(
                inflater.inflate(R.layout.znp_unknown_item_layout, parent, false)
            )
        }
    }

}
