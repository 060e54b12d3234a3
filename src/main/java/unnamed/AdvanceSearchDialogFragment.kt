/*
 * A bottom-sheet dialog that hosts the advance-search flow. It injects itself, then swaps in the
 * activity-scoped view model, adds the options fragment on first creation, and observes
 * searchType. A nonzero searchType pushes a detail fragment for that type and shows the back icon.
 * Zero shows the close icon and pops a detail fragment if one is on screen. The back icon sets
 * searchType to 0. Save dismisses and then applies the search, and every dismissal resets the page
 * index. Click binding reads view!!, so it depends on onCreateView having returned the inflated
 * layout.
 */
package unnamed

import dagger.android.support.AndroidSupportInjection
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralravel.znews.R
import javax.inject.Inject

class AdvanceSearchDialogFragment : BaseDialogFragment(),
    View.OnClickListener {

    @Inject
    lateinit var mViewModel: AdvanceSearchViewModel

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    companion object Factory {
        fun newInstance(): AdvanceSearchDialogFragment {
            return AdvanceSearchDialogFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AndroidSupportInjection.inject(this)

        // The injected instance is used only for its class. The provider returns the instance
        // scoped to the activity, so this dialog shares state with anything else in the activity
        // that asks the provider for that class through the same factory.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
            .get(mViewModel.javaClass)
        // On recreation the child fragment manager restores the existing children, so adding again
        // would put a second options fragment into the container.
        if (savedInstanceState == null) showSettingsFragment()

        bindClicks()

        observeViewModel()

        mViewModel.saveSearchData()
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * bind click
     */
    private fun bindClicks() {
        view!!.findViewById<ImageView>(R.id.ivAdvanceSearchClose).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivAdvanceSearchBack).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvSaveAdvanceSearch).setOnClickListener(this)
    }

    private fun showSettingsFragment() {
        childFragmentManager.beginTransaction().apply {
            addToBackStack("BACK_STACK")
            add(R.id.frmContainerAdvanceSetting, AdvanceSearchOptionsFragment.newInstance())
        }.commit()
    }

    private fun observeViewModel() {
        // The observer is bound to the view lifecycle, and LiveData hands it the current value
        // once it becomes active. A nonzero searchType that is already set therefore pushes its
        // detail fragment straight away.
        mViewModel.searchType.observe(viewLifecycleOwner, Observer<Int> {
            if (it != 0) {
                view!!.findViewById<ImageView>(R.id.ivAdvanceSearchBack).visibility =
                    View.VISIBLE
                view!!.findViewById<ImageView>(R.id.ivAdvanceSearchClose).visibility =
                    View.GONE

                childFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right
                    )
                    addToBackStack("BACK_STACK")
                    // Replace takes the options fragment out of the container, and popping this
                    // transaction puts it back.
                    replace(
                        R.id.frmContainerAdvanceSetting,
                        AdvanceSearchDetailFragment.newInstance(it)
                    )
                }.commit()

            } else {
                view!!.findViewById<ImageView>(R.id.ivAdvanceSearchBack).visibility =
                    View.GONE
                view!!.findViewById<ImageView>(R.id.ivAdvanceSearchClose).visibility =
                    View.VISIBLE
                val fragment = childFragmentManager.findFragmentById(R.id.frmContainerAdvanceSetting)
                // This check stops the options fragment itself from being popped when 0 arrives
                // while no detail fragment is shown.
                if (fragment is AdvanceSearchDetailFragment) {
                    childFragmentManager.popBackStack()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.advance_search_dialog_fragment, container, false)
        return contentView
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The reset runs before super.onDismiss on every dismissal path, whether close, save or
        // dismissing from outside.
        mViewModel.resetPageIndex()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // The bottom sheet is half the screen height, using integer division: a 1920 px screen
        // gives 960. Both safe calls skip this when there is no dialog or no view with that id.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.layoutParams?.height =
            CommentLayoutHelper.getScreenHeight(requireContext()) / 2
    }

    override fun onClick(v: View?) {
        if (v == view?.findViewById<ImageView>(R.id.ivAdvanceSearchBack)) {
            mViewModel.setSearchType(0)
        } else if (v == view?.findViewById<TextView>(R.id.tvSaveAdvanceSearch)){
            // dismissAllowingStateLoss does not throw when the host has already saved its state.
            dismissAllowingStateLoss()
            mViewModel.applyAdvanceSearch()
        } else if (v == view?.findViewById<ImageView>(R.id.ivAdvanceSearchClose)) {
            dismissAllowingStateLoss()
        }
    }

}
