/*
 * A dialog fragment that lists provinces for the user to pick. onViewCreated builds a RecyclerView
 * as the dialog body, observes ProvinceViewModel's provinces and then asks it to load them. Each
 * delivery replaces the adapter items and scrolls to the location passed to newInstance. A tap
 * goes through onLocationClick to a LocationSelectListener, the parent fragment first and the
 * activity second, and then dismisses.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

/**
 * The location picker of the settings: the provinces (ProvinceViewModel) in a list opened at the
 * one shown now; a tap hands the province to the parent fragment's (or the activity's)
 * LocationSelectListener and closes the picker.
 */
class LocationDialog : BaseDialogFragment2(), OnLocationClickListener {

    interface LocationSelectListener {
        fun onLocationSelected(value: String)
    }

    companion object {
        fun newInstance(currentLocation: String): LocationDialog {
            val fragment = LocationDialog()
            val bundle = Bundle()
            bundle.putString("CURRENT_LOCATION", currentLocation)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.settings_pick_location)
        val adapter = PickLocationAdapter()
        adapter.setOnLocationClickListener(this)
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        setBodyView(list)
        val viewModel = ViewModelProvider(this).get(ProvinceViewModel::class.java)
        viewModel.provinces.observe(viewLifecycleOwner) { provinces ->
            adapter.replaceItems(provinces)
            // indexOf gives -1 when the saved location is null or not in the list.
            // coerceAtLeast(0) then scrolls to the top instead, so -1 becomes position 0.
            list.scrollToPosition(provinces.indexOf(arguments?.getString("CURRENT_LOCATION")).coerceAtLeast(0))
        }
        viewModel.loadProvinces(requireContext())
    }

    override fun onLocationClick(location: String) {
        val listener = parentFragment as? LocationSelectListener ?: activity as? LocationSelectListener
        // If neither host implements the listener, the choice is dropped but the dialog still
        // closes.
        listener?.onLocationSelected(location)
        dismiss()
    }
}
