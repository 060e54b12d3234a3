package unnamed

import dagger.android.support.AndroidSupportInjection
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.View
import javax.inject.Inject

abstract class BaseMvvmFragment<T : BaseViewModel> : BaseAudioFragment() {
    @Inject lateinit var mViewModelFactory: ViewModelFactory
    @Inject lateinit var mViewModel: T
    var shouldInitViewModel: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(shouldInitViewModel) {
            AndroidSupportInjection.inject(this)
            mViewModel = ViewModelProvider(this, mViewModelFactory).get(mViewModel.javaClass)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
