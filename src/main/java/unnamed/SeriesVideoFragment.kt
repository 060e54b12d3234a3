/*
 * A video tab fragment that only reports the SERIES tab type to BaseVideoTabFragment. newInstance
 * creates it without arguments.
 */
package unnamed

import com.ralravel.znews.constants.Global

/**
 * series video fragment
 */
class SeriesVideoFragment : BaseVideoTabFragment() {
    override fun getVideoTabType(): Global.VideoTabType {
        return Global.VideoTabType.SERIES
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object Factory {
        fun newInstance(): SeriesVideoFragment {
            return SeriesVideoFragment()
        }
    }
}
