/*
 * Shows a two-column grid of related articles for a video screen and fills it from message events.
 * The layout is inflated once into anchorView and reused whenever the view is recreated.
 * needsSetup makes sure the list is wired up only once per inflation. A 120003 event replaces the
 * adapter's items, using a different list depending on the subclass's tab type. A 120006 event
 * adds an ad entry to the same adapter. Clicks on an article are forwarded to the listener set
 * through setRelatedArticleListener.
 */
package unnamed

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.utilities.layoutmanager.CenterGridLayoutManager

abstract class BaseVideoTabFragment : BaseAudioFragment() {
    private var recyclerView: RecyclerView? = null
    private var layoutManager: CenterGridLayoutManager? = null
    private var listener: RelatedArticleListener? = null
    /**
     * Set to true whenever a new layout is inflated, and cleared once onViewCreated has wired the
     * list. A reused anchorView therefore does not get a second scroll listener or a reassigned
     * adapter.
     */
    var needsSetup = true
    private val mRequestManager: RequestManager by lazy { Glide.with(this) }
    /**
     * Created once per fragment instance, so its items survive view recreation. A click goes to
     * whatever listener is set at click time and is dropped when there is none.
     */
    private val mAdapter: ArticleRelationAdapter by lazy {
        ArticleRelationAdapter(mRequestManager, {
            listener?.onRelatedArticleClick(it)
        })
    }

    override fun getRecyclerView() = recyclerView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (anchorView == null) {
            // Later calls skip this branch and return the same view, so the existing hierarchy and
            // its RecyclerView are reused.
            anchorView = inflater.inflate(R.layout.znp_video_info_fragment, container, false)
            needsSetup = true
        }
        return anchorView
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        when (messageEvent.code) {
            // Video entity data delivered
            120003 -> {
                messageEvent.data?.let {
                    if (it is ArticleDataSet) {
                        // The INFO tab takes items and the SERIES tab takes series with wave enabled.
                        // Any other tab type ignores the entity.
                        if (getVideoTabType() == Global.VideoTabType.INFO) {
                            mAdapter.replaceItems(it.items)
                        } else if (getVideoTabType() == Global.VideoTabType.SERIES) {
                            mAdapter.replaceItems(it.series)
                            mAdapter.setWaveEnabled(true)
                        }
                        // Scrolls back to the top so that a replaced list does not open at the old
                        // list's scroll offset.
                        recyclerView?.scrollToPosition(0)
                    }
                }
            }
            // Native ad delivered
            120006 -> {
                messageEvent.data?.let {
                    if (it is AdItem) {
                        mAdapter.putAdsEntry(it)
                    }
                }
            }
        }
    }

    abstract fun getVideoTabType(): Global.VideoTabType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (needsSetup) {
            setupRecyclerView()
            needsSetup = false
        }
    }

    private fun setupRecyclerView() {
        recyclerView = anchorView!!.findViewById(R.id.znp_vda_rv_article_info)

        // Needs onCreateView to have run and the fragment to be attached, because both anchorView
        // and activity are forced non-null here.
        layoutManager = CenterGridLayoutManager(activity!!, 2)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(ToolbarScrollListener(mRequestManager))
        recyclerView?.adapter = mAdapter
        // The grid has 2 spans and every position takes 2, so each item fills a whole row and the
        // list shows as a single column.
        layoutManager?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 2
            }
        })
    }

    fun setRelatedArticleListener(listener: RelatedArticleListener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
