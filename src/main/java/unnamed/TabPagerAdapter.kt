/*
 * Supplies pager fragments. The page count equals the number of ids added with addFragmentId, each
 * id keys one cached fragment, and the page position, compared against the shared companion tab
 * indexes, decides which fragment type is built. Only the current page is resumed, per
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
 */
package unnamed

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    companion object {
        /**
         * These are mutable and shared by every adapter, so changing one index changes which
         * position builds that fragment in all of them.
         */
        var tabFirst = 0
        var tabSecond = 1
        var tabThird  = 2
        var tabFourth = 3
    }

    private val fragmentIds: MutableList<Int> = ArrayList()
    private val fragmentCache = SparseArray<Fragment>()
    private var pageTitles: MutableList<String> = ArrayList()

    fun addFragmentId(fragmentId: Int) {
        fragmentIds.add(fragmentId)
    }

    override fun getCount(): Int {
        return fragmentIds.size
    }

    override fun getItem(position: Int): Fragment {
        val fragmentId = fragmentIds[position]
        // Example: with ids [10, 20], position 1 gives id 20; on a cache miss position 1 equals
        // tabSecond, so a CategoryMenuFragment is built and cached under 20.
        var frag = fragmentCache.get(fragmentId)
        if (frag == null) {
            if (position == tabFirst) {
                frag = HighlightFragment.newInstance()
            } else if (position == tabSecond) {
                frag = CategoryMenuFragment.newInstance()
            } else if (position == tabThird) {
                frag = MenuFragment.newInstance()
            } else if (position == tabFourth) {
                frag = SettingFragment.newInstance()
            }
            if (frag != null) {
                fragmentCache.put(fragmentId, frag)
            }
        }
        return frag
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Out-of-range positions give null through getOrNull.
        return pageTitles.getOrNull(position)
    }
}
