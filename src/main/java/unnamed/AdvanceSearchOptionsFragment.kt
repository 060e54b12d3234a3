package unnamed

import dagger.android.support.AndroidSupportInjection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralravel.znews.R
import javax.inject.Inject

/**
 * The first page of the advanced search: one row each for type, category and date with the
 * current pick. A tap sets the search type (1 type, 2 category, 3 date), which opens that
 * option's AdvanceSearchDetailFragment.
 */
class AdvanceSearchOptionsFragment : BaseAudioFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var viewModel: AdvanceSearchViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AndroidSupportInjection.inject(this)
        // Scoped to the activity, like the dialog and the detail pages, so all share the picks.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(viewModel.javaClass)
        requireView().findViewById<View>(R.id.llAdvanceSearchType).setOnClickListener { viewModel.setSearchType(1) }
        requireView().findViewById<View>(R.id.llAdvanceSearchCategory).setOnClickListener { viewModel.setSearchType(2) }
        requireView().findViewById<View>(R.id.llAdvanceSearchDate).setOnClickListener { viewModel.setSearchType(3) }
        viewModel.typeSelection.observe(viewLifecycleOwner, Observer<SearchCategory> {
            requireView().findViewById<TextView>(R.id.tvAdvanceSearchType).text = it?.title
        })
        viewModel.categorySelection.observe(viewLifecycleOwner, Observer<SearchCategory> {
            requireView().findViewById<TextView>(R.id.tvAdvanceSearchCategory).text = it?.title
        })
        viewModel.dateSelection.observe(viewLifecycleOwner, Observer<SearchCategory> {
            requireView().findViewById<TextView>(R.id.tvAdvanceSearchDate).text = it?.title
        })
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.advance_search_options_fragment, viewGroup, false)
    }

    companion object {
        fun newInstance() = AdvanceSearchOptionsFragment()
    }
}
