/*
 * Binds a CoverageItem to the row's CoverageView; its click listeners are set separately through
 * bindCoverage.
 */
package unnamed

import com.bumptech.glide.RequestManager
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.coverage.CoverageView

class CoverageViewHolder(itemView: View, requestManager: RequestManager) :
    MediaItemViewHolder<CoverageItem>(itemView, requestManager) {

    private val coverageView: CoverageView = itemView.findViewById(R.id.znp_hi_coverage)

    override fun bind(item: CoverageItem?) {
        // A null item leaves the view showing whatever it was last bound to.
        if (item != null) coverageView.bindData(item, requestManager)
    }

    fun bindCoverage(listener: CoverageClickListener, hashTagListener: OnHashTagClickListener) {
        coverageView.setListeners(listener, hashTagListener)
    }
}
