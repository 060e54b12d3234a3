package com.ralravel.znews.ui.activity.base

import android.os.Bundle
import com.ralravel.znews.ui.activity.base.swipeback.BaseSwipeBackActivity
import javax.inject.Inject
import unnamed.ViewModelFactory
import unnamed.gg
import unnamed.hg

abstract class BaseViewModelActivity<T : gg>: BaseSwipeBackActivity() {
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    @Inject
    lateinit var mViewModel: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected mViewModel is used only for its runtime class, then replaced by the result
        // of hg(...).a.
        mViewModel = hg(this, mViewModelFactory).a(mViewModel::class.java)
    }
}
