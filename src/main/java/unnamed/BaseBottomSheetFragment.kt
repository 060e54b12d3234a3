/*
 * Base bottom sheet dialog whose dependencies Dagger injects in onAttach before super.onAttach
 * runs. onActivityCreated then replaces the injected viewModel with one from a ViewModelProvider
 * built on the injected factory, keyed by that instance's runtime class. onCreate applies the
 * app's bottom sheet theme.
 */
package unnamed

import dagger.android.support.AndroidSupportInjection
import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralravel.znews.R
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject

abstract class BaseBottomSheetFragment<T : BaseViewModel> : BottomSheetDialogFragment() {
    @Inject lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var viewModel: T
    lateinit var rootView: View

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        // The class comes from the injected instance, so injection must already have run;
        // otherwise reading the lateinit property throws.
        viewModel = viewModelProvider.get(viewModel.javaClass)
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    /** The sheet's content view (AddCommentDialog inflates its own and hands it in here). */
    fun setBodyView(view: View) {
        rootView = view
    }

    /** Subclasses drop the views they cached. */
    open fun clearViewCache() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
