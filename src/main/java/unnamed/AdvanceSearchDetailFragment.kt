/*
 * Shows one of three option lists held by an AdvanceSearchViewModel and writes the user's pick
 * back into the matching selection. newInstance stores the page type under "TYPE".
 * setupRecyclerView reads that type, picks the list and the current selection, and builds an
 * adapter whose callback stores the new choice. The view model comes from the activity's
 * ViewModelProvider, so other fragments of the same activity share these selections.
 */
package unnamed

import dagger.android.support.AndroidSupportInjection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import javax.inject.Inject

class AdvanceSearchDetailFragment : BaseAudioFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var viewModel: AdvanceSearchViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AndroidSupportInjection.inject(this)
        // The injected instance is used only for its class and is then replaced by the
        // activity-scoped one, so injection must run first or the lateinit read throws.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(viewModel.javaClass)
        setupRecyclerView()
    }
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.adavance_search_detail_fragment, viewGroup, false)
    }
    fun setupRecyclerView(){
        // A type outside 1 to 3 leaves these defaults, so the page shows an empty list with no
        // selection.
        var list: List<SearchCategory> = ArrayList()
        var item: SearchCategory? = null
        // which option list this page edits: 1 type, 2 category, 3 date
        val type = arguments?.getInt("TYPE")
        when(type){
            1 -> {
                list = viewModel.typeOptions
                item = viewModel.typeSelection.value
            }
            2 -> {
                // Null categories are shown as an empty list.
                list = viewModel.categories.orEmpty()
                item = viewModel.categorySelection.value
            }
            3 -> {
                list = viewModel.dateOptions
                item = viewModel.dateSelection.value
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcvAdvanceSearchDetail).layoutManager = LinearLayoutManagerWrapper(context)
        // This runs from onActivityCreated, after onCreateView, so requireView does not throw
        // here.
        requireView().findViewById<RecyclerView>(R.id.rcvAdvanceSearchDetail).adapter = AdvanceSearchDetailAdapter(list, item){
            // store the chosen option as the selection for this page's type
            if(it != null){
                // A null pick is skipped, so a selection is never cleared from this page.
                when(type){
                    1 -> viewModel.typeSelection.value =it

                    2 -> viewModel.categorySelection.value =it

                    3 -> viewModel.dateSelection.value =it

                }
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The type given here is the value setupRecyclerView reads under "TYPE".
         */
        fun newInstance(type :Int) = AdvanceSearchDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("TYPE", type)
            }
        }
    }
}
