/*
 * Adds a category picker to the latest-articles tab. On the first load it shows the category-list
 * button, and each data load builds a fresh dialog holding the loaded categories. Tapping the
 * button opens the dialog at the current page index. Picking a category forwards it to
 * onMenuItemSelected and dismisses the dialog.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ralravel.znews.R

class MenuFragment : ArticleTabFragment<MenuViewModel>()  {
    private var presenter: CategoryListDialogFragment? = null
    private var categoryListView: View? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (firstLoad) {
            categoryListView = anchorView?.findViewById<View>(R.id.imvCategoryList)
            categoryListView?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    var fragmentManager = activity?.supportFragmentManager
                    if (fragmentManager != null) {
                        // presenter stays null until onDataLoaded runs, so taps before that open
                        // nothing.
                        presenter?.showAt(fragmentManager, currentPageIndex)
                    }
                }
            }
        }
    }

    override val menuKey: String get() {
        return "LATEST_ARTICLE_MENU"
    }

    override fun onDataLoaded(list: List<Category2>) {
        presenter = CategoryListDialogFragment.newInstance()?.also { fragment ->
            fragment.setListener(object : CategoryListener {
                override fun onCategoryClick(category: Category2) {
                    onMenuItemSelected(category)
                    // Allowing state loss lets the dismiss go through even after the activity has
                    // saved its state.
                    fragment.dismissAllowingStateLoss()
                }
            })
            fragment.updateCategories(list, CategoryListDialogFragment.TabType.LATEST_NEWS)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): MenuFragment {
            return MenuFragment()
        }
    }
}
