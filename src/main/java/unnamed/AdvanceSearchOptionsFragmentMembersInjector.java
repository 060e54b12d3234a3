package unnamed;

/**
 * Sets the @Inject fields of AdvanceSearchOptionsFragment, named like those of
 * AdvanceSearchDetailFragment beside it.
 */
public final class AdvanceSearchOptionsFragmentMembersInjector {
    private AdvanceSearchOptionsFragmentMembersInjector() {}

    public static void injectViewModelFactory(AdvanceSearchOptionsFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectViewModel(AdvanceSearchOptionsFragment instance, AdvanceSearchViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
