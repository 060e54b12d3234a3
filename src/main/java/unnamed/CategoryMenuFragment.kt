/*
 * Shows the "VIDEO_ARTICLE_MENU" tab menu and adds a category-list button that opens a dialog of
 * the loaded categories. onActivityCreated wires the button once, guarded by firstLoad.
 * onDataLoaded builds a new dialog on each data load, replacing the last one. A category picked in
 * the dialog goes to onMenuItemSelected, and then that dialog is dismissed.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ralravel.znews.R

class CategoryMenuFragment : ArticleTabFragment<MenuViewModel>(){

    companion object {
        fun newInstance(): CategoryMenuFragment = CategoryMenuFragment()
    }

    private lateinit var categoryFragmentDialog: CategoryListDialogFragment
    private lateinit var imvCategoryList: View

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (firstLoad) {
            // Throws if anchorView is null.
            imvCategoryList = anchorView!!.findViewById(R.id.imvCategoryList)
            imvCategoryList.visibility = View.VISIBLE
            imvCategoryList.setOnClickListener {
                activity?.supportFragmentManager?.let {
                    // The dialog is assigned only in onDataLoaded, so a click before data
                    // has loaded is ignored.
                    if (::categoryFragmentDialog.isInitialized) {
                        categoryFragmentDialog.showAt(it, currentPageIndex)
                    }
                }
            }
            // Cleared after setup, so later calls skip adding the click listener again.
            firstLoad = false
        }

    }

    override val menuKey: String = "VIDEO_ARTICLE_MENU"

    override fun onDataLoaded(dataList: List<Category2>) {
        val dialog = CategoryListDialogFragment.newInstance()
        // Each load replaces the dialog, and the listener captures the local dialog so it
        // dismisses the instance it belongs to.
        categoryFragmentDialog = dialog
        categoryFragmentDialog.setListener(object : CategoryListener {
            override fun onCategoryClick(category: Category2) {
                onMenuItemSelected(category)
                // Allowing state loss lets the dismiss go through even after the host's state has
                // been saved.
                dialog.dismissAllowingStateLoss()
            }
        })
        categoryFragmentDialog.updateCategories(dataList, CategoryListDialogFragment.TabType.VIDEO)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
