package unnamed;

/**
 * Sets the @Inject fields of ArticleTabFragment, which CategoryMenuFragment and MenuFragment
 * extend.
 */
public final class BaseMenuFragmentMembersInjector {
    private BaseMenuFragmentMembersInjector() {}

    public static <T extends BaseViewModel> void injectViewModelFactory(ArticleTabFragment<T> instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static <T extends BaseViewModel> void injectViewModel(ArticleTabFragment<T> instance, MenuViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
