/*
 * Static setters that fill the two injected fields of a BaseBottomSheetFragment. The private
 * constructor means the class is only ever used through these methods, never instantiated.
 */
package unnamed;

/**
 * Sets the @Inject fields of BaseBottomSheetFragment, which AddCommentDialog and
 * WeatherListFragment extend.
 */
public final class BaseDialogFragmentMembersInjector {
    private BaseDialogFragmentMembersInjector() {}

    public static <T extends BaseViewModel> void injectViewModelFactory(BaseBottomSheetFragment<T> instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static <T extends BaseViewModel> void injectViewModel(BaseBottomSheetFragment<T> instance, T viewModel) {
        instance.viewModel = viewModel;
    }
}
