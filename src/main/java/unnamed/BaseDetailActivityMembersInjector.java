package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralravel.znews.ui.activity.base.BaseViewModelActivity;

/**
 * Sets the @Inject fields of BaseViewModelActivity, which WebViewActivity and the article detail
 * activities extend.
 */
public final class BaseDetailActivityMembersInjector {
    private BaseDetailActivityMembersInjector() {}

    public static <T extends ViewModel> void injectViewModelFactory(BaseViewModelActivity<T> instance, ViewModelFactory mViewModelFactory) {
        instance.mViewModelFactory = mViewModelFactory;
    }

    public static <T extends ViewModel> void injectViewModel(BaseViewModelActivity<T> instance, T mViewModel) {
        instance.mViewModel = mViewModel;
    }
}
