/*
 * Each static method stores its argument directly in the fragment's m-prefixed field, so those
 * fields must stay visible to this package; null is stored without any check.
 */
package unnamed;

/**
 * Sets the @Inject fields of AdvanceSearchDialogFragment.
 */
public final class AdvanceSearchDialogFragmentMembersInjector {
    private AdvanceSearchDialogFragmentMembersInjector() {}

    public static void injectViewModelFactory(AdvanceSearchDialogFragment instance, ViewModelFactory mViewModelFactory) {
        instance.mViewModelFactory = mViewModelFactory;
    }

    public static void injectViewModel(AdvanceSearchDialogFragment instance, AdvanceSearchViewModel mViewModel) {
        instance.mViewModel = mViewModel;
    }
}
