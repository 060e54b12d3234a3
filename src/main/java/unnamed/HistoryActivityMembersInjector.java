/*
 * Static setters that copy a view model factory and a view model into HistoryActivity's injected
 * fields; each is a plain assignment with no checks.
 */
package unnamed;

import com.ralravel.znews.ui.activity.history.HistoryActivity;

/**
 * Sets the @Inject fields of HistoryActivity.
 */
public final class HistoryActivityMembersInjector {
    private HistoryActivityMembersInjector() {}

    public static void injectViewModelFactory(HistoryActivity instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectViewModel(HistoryActivity instance, MainViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
