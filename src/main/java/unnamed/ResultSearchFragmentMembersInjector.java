/*
 * Assigns the view model factory and the view model straight to a ResultSearchFragment's fields.
 * Those fields must be visible from this package for the assignments to compile.
 */
package unnamed;

/**
 * Sets the @Inject fields of ResultSearchFragment.
 */
public final class ResultSearchFragmentMembersInjector {
    private ResultSearchFragmentMembersInjector() {}

    public static void injectViewModelFactory(ResultSearchFragment instance, ViewModelFactory mViewModelFactory) {
        instance.mViewModelFactory = mViewModelFactory;
    }

    public static void injectViewModel(ResultSearchFragment instance, AdvanceSearchViewModel mViewModel) {
        instance.mViewModel = mViewModel;
    }
}
