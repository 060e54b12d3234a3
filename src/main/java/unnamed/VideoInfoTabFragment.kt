/*
 * Video tab fragment that reports the INFO tab type to its base class; newInstance just constructs
 * it without arguments.
 */
package unnamed

import com.ralravel.znews.constants.Global.VideoTabType

class VideoInfoTabFragment : BaseVideoTabFragment() {
    override fun getVideoTabType(): VideoTabType =
        VideoTabType.INFO

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): VideoInfoTabFragment {
            return VideoInfoTabFragment()
        }
    }
}
