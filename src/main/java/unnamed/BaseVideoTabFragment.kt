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
    private var listener: NewsItemListener? = null
    var needsSetup = true
    private val mRequestManager: RequestManager by lazy { Glide.with(this) }
    private val mAdapter: VideoListAdapter by lazy {
        VideoListAdapter(mRequestManager, {
            listener?.a(it)
        })
    }

    override fun getRecyclerView() = recyclerView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in anchorView and returned again on later calls. needsSetup is
        // raised only when a new view is inflated.
        if (anchorView == null) {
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
                    if (it is NativeVideoEntity) {
                        // The INFO tab takes a() and the SERIES tab takes c() with wave enabled.
                        // Any other tab type ignores the entity.
                        if (getVideoTabType() == Global.VideoTabType.INFO) {
                            mAdapter.replaceItems(it.a())
                        } else if (getVideoTabType() == Global.VideoTabType.SERIES) {
                            mAdapter.replaceItems(it.c())
                            mAdapter.setWaveEnabled(true)
                        }
                        recyclerView?.k1(0)
                    }
                }
            }
            // Native ad delivered
            120006 -> {
                messageEvent.data?.let {
                    if (it is ZAdsNativeWrapped) {
                        // Ad entries are added to the adapter without replacing its current items.
                        mAdapter.putAdsEntry(it)
                    }
                }
            }
        }
    }

    abstract fun getVideoTabType(): Global.VideoTabType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs once per inflated view, so a reused anchorView does not get a second listener
        // or adapter assignment.
        if (needsSetup) {
            setupRecyclerView()
            needsSetup = false
        }
    }

    private fun setupRecyclerView() {
        recyclerView = anchorView!!.findViewById(R.id.znp_vda_rv_article_info)

        layoutManager = CenterGridLayoutManager(activity!!, 2)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.l(ToolbarScrollListener(mRequestManager))
        recyclerView?.adapter = mAdapter
        // Every position spans both columns, so the two-column grid shows one item per row.
        layoutManager?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 2
            }
        })
    }

    fun setListener(listener: NewsItemListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
