package unnamed;

/**
 * Sets the @Inject fields of BaseMvvmFragment, which HighlightFragment, CommentFragment,
 * SettingFragment and ArticleListFragment extend.
 */
public final class BaseFragmentMembersInjector {
    private BaseFragmentMembersInjector() {}

    public static <T extends BaseViewModel> void injectViewModelFactory(BaseMvvmFragment<T> instance, ViewModelFactory mViewModelFactory) {
        instance.mViewModelFactory = mViewModelFactory;
    }

    public static <T extends BaseViewModel> void injectViewModel(BaseMvvmFragment<T> instance, T mViewModel) {
        instance.viewModel = mViewModel;
    }
}
