package com.ralravel.znews.ui.activity.base

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import android.os.Bundle
import com.ralravel.znews.ui.activity.base.swipeback.BaseSwipeBackActivity
import javax.inject.Inject
import unnamed.ViewModelFactory

abstract class BaseViewModelActivity<T : ViewModel>: BaseSwipeBackActivity() {
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    @Inject
    lateinit var mViewModel: T

    /** The screens read the view model under this name. */
    val viewModel: T
        get() = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected mViewModel is used only for its runtime class, then replaced by the result
        // of ViewModelProvider(...).a.
        mViewModel = ViewModelProvider(this, mViewModelFactory).get(mViewModel.javaClass)
    }
}
