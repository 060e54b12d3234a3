/*
 * Each static method assigns its argument directly to one field of the fragment, so those fields
 * must stay visible to this package; nothing is checked, and null is stored as given.
 */
package unnamed;

/**
 * Sets the @Inject fields of AdvanceSearchDetailFragment.
 */
public final class AdvanceSearchDetailFragmentMembersInjector {
    private AdvanceSearchDetailFragmentMembersInjector() {}

    public static void injectViewModelFactory(AdvanceSearchDetailFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectViewModel(AdvanceSearchDetailFragment instance, AdvanceSearchViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
