/*
 * Shows categories in a dialog list, with a "newest" entry placed first, and passes the caller's
 * listener to the list adapter. The caller sets the listener and the categories, then calls showAt
 * with the row to mark active. View creation gives the shared category list to the adapter and
 * wires the close button, which dismisses without saving state.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper

class CategoryListDialogFragment : BaseDialogFragment() {
    enum class TabType { VIDEO, LATEST_NEWS }

    private var listener: CategoryListener? = null
    private var recyclerView: RecyclerView? = null

    /**
     * One list instance for the fragment's life: updateCategories clears and refills it, and
     * setupRecyclerView passes it to the adapter.
     */
    private val categoryList: ArrayList<Category2> by lazy { arrayListOf() }
    private val mAdapter by lazy { CategoryListAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.znp_category_list_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupCloseButton()
    }

    private fun setupRecyclerView() {
        recyclerView = rootView?.findViewById(R.id.znp_pwp_location)
        recyclerView?.layoutManager = LinearLayoutManagerWrapper(context)

        mAdapter.setItems(categoryList)

        recyclerView?.adapter = mAdapter
    }

    private fun setupCloseButton() {
        // The listener is read only here, at view creation, so setListener must be called before
        // the dialog is shown for the adapter to get it.
        mAdapter.setListener(listener)

        rootView?.findViewById<View>(R.id.znp_acd_iv_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    fun setListener(listener: CategoryListener?) {
        this.listener = listener
    }

    fun showAt(fragmentManager: FragmentManager, activePos: Int) {
        // The active row is set before show, so it is in place by the time the view is built.
        mAdapter.setActivePosition(activePos)
        show(fragmentManager, CategoryListDialogFragment::class.java.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null or empty list leaves the categories empty, but the adapter is still told to redraw.
     * For three categories the result has four rows: position 0 for the newest entry and 1 to 3
     * for the given items, whose own position fields are overwritten.
     */
    fun updateCategories(list: List<Category2>?, type: TabType?) {
        if (categoryList.isNotEmpty()) categoryList.clear()

        list?.let {
            if (it.isNotEmpty()) {
                run {
                    // Position 0 is the "newest" tab; the given categories follow from position 1.
                    val all = Category2()
                    all.setPosition(0)
                    all.setName(ZingNewsApplication.instance().getString(R.string.znp_tab_newest))
                    // Only the latest-news tab gets a description; on the video tab the newest
                    // entry has just a name.
                    if (type == TabType.LATEST_NEWS)
                        all.setDescription(ZingNewsApplication.instance().getString(R.string.znp_tab_newest_desc))

                    val tempCategoryList = arrayListOf<Category2>()
                    tempCategoryList.add(all)

                    for (i in list.indices) {
                        val c = list[i]
                        c.setPosition(i + 1)
                        tempCategoryList.add(c)
                    }
                    categoryList.addAll(tempCategoryList)
                }
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(): CategoryListDialogFragment {
            return CategoryListDialogFragment()
        }
    }
}
