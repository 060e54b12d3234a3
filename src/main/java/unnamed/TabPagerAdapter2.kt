/*
 * Backs a view pager with parallel lists of page ids and titles, and builds each page's fragment
 * lazily, caching it by id. Pages can be appended, inserted or removed at runtime. Returning
 * POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so the new order
 * shows.
 */
package unnamed

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class TabPagerAdapter2(fm: FragmentManager):
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val pageTitles: MutableList<String> = mutableListOf()
    private val fragmentIds: MutableList<Int> = mutableListOf()
    /**
     * Entries are never removed from this cache, so an id that is removed and then added again
     * gets its old fragment back.
     */
    private val fragmentCache: SparseArray<Fragment?> = SparseArray()
    /**
     * Changes which fragment class positions 0 and 1 create; it has no effect on ids that are
     * already cached.
     */
    var useAlternateFragments: Boolean = false

    fun addFragment(id:Int,title:String){
        fragmentIds.add(id)
        pageTitles.add(title)
    }

    fun insertFragment(id:Int,title:String,index:Int){
        fragmentIds.add(index,id)
        pageTitles.add(index,title)
    }

    /**
     * position must be below count; the cached fragment's recyclerView drops its scroll listeners before the
     * entry leaves both lists.
     */
    fun removeFragment(position:Int){
        val id = fragmentIds[position]
        val fragment = fragmentCache.get(id)
        if (fragment is BaseAudioFragment)
            fragment.getRecyclerView()?.clearOnScrollListeners()
        fragmentIds.removeAt(position)
        pageTitles.removeAt(position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The lists may already have shrunk through removeFragment, so a position past the end
        // skips the listener cleanup.
        if (position < fragmentIds.size) {
            val id = fragmentIds[position]
            val fragment = fragmentCache.get(id)
            if (fragment is BaseAudioFragment)
                fragment.getRecyclerView()?.clearOnScrollListeners()
        }
        super.destroyItem(container, position, obj)
    }

    fun renameLastTitle(title:String){
        // Throws when there are no pages, since the index is then -1.
        pageTitles[count - 1] = title
    }

    override fun getCount(): Int {
        return fragmentIds.size
    }

    override fun getItem(position: Int): Fragment {
        val id = fragmentIds[position]
        var fragment: Fragment? = fragmentCache.get(id)
        if (fragment == null) {
            // The fragment type depends on the position at first creation, not on the id. A
            // position above 2 with nothing cached leaves fragment null, and the !! below then
            // throws.
            if (position == 0) {
                fragment = when {
                    useAlternateFragments -> SeriesVideoFragment.newInstance()
                    else -> VideoInfoTabFragment.newInstance()
                }
            } else if (position == 1) {
                fragment = when {
                    useAlternateFragments -> VideoInfoTabFragment.newInstance()
                    else -> CommentFragment.newInstance(shouldShowCommentBar = false)
                }
            } else if (position == 2) {
                fragment = CommentFragment.newInstance(shouldShowCommentBar = false)
            }
            if (fragment != null)
                fragmentCache.put(id, fragment)
        }
        return fragment!!
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pageTitles[position]
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
