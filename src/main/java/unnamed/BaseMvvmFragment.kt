/*
 * Base fragment that injects its dependencies when its view is created, then swaps the injected
 * view model for one obtained through ViewModelProvider.
 */
package unnamed

import dagger.android.support.AndroidSupportInjection
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.View
import javax.inject.Inject

abstract class BaseMvvmFragment<T : BaseViewModel> : BaseAudioFragment() {
    @Inject lateinit var mViewModelFactory: ViewModelFactory
    @Inject lateinit var viewModel: T
    var shouldInitViewModel: Boolean = true
    var rootView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(shouldInitViewModel) {
            AndroidSupportInjection.inject(this)
            // The injected instance is needed first, because its runtime class is the key passed
            // to get.
            viewModel = ViewModelProvider(this, mViewModelFactory).get(viewModel.javaClass)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
