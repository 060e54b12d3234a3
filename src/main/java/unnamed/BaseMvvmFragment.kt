package unnamed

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
            FragmentInjector.inject(this)
            mViewModel = hg(this, mViewModelFactory).a(mViewModel.javaClass)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
