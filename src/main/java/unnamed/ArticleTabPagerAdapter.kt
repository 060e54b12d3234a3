package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The pages of the Video and Latest tabs: one ArticleListFragment per menu item. A page's flag is
 * the one ArticleTabFragment resolves from the menu urls (true for the "newest" page and for
 * getTopic?topicid= links); it files the id as a topic, a false one as a category.
 */
class ArticleTabPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    class PageData(val id: Int, val isTopic: Boolean, val menuKey: String, val name: String)

    private val pages = ArrayList<PageData>()
    private val titles = ArrayList<String>()

    fun addPage(page: PageData, title: String) {
        pages.add(page)
        titles.add(title)
    }

    fun clearPages() {
        pages.clear()
        titles.clear()
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        val page = pages[position]
        return ArticleListFragment.newInstanceWithGroup(page.id, page.isTopic, page.menuKey, page.name)
    }

    override fun getCount(): Int = pages.size

    // Pages are rebuilt when the menu changes, so no old fragment keeps its place.
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
