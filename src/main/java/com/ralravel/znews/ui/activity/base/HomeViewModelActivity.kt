package com.ralravel.znews.ui.activity.base

import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import javax.inject.Inject
import unnamed.MenuViewModel
import unnamed.ViewModelFactory

/**
 * Like [BaseViewModelActivity], but extends [BaseActivity] directly and
 * always creates a [MenuViewModel] owned by this activity.
 */
abstract class HomeViewModelActivity: BaseActivity() {
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    /**
     * Not injected. It is assigned in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MenuViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // mViewModelFactory is injected during super.onCreate, so this must come after it.
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(this, mViewModelFactory).get(MenuViewModel::class.java)
    }
}
