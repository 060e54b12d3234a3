/*
 * Static helpers that assign EmailActivity's viewModelFactory and viewModel fields; each call
 * overwrites whatever the field held.
 */
package unnamed;

import com.ralravel.znews.ui.activity.email.EmailActivity;

/**
 * Sets the @Inject fields of EmailActivity.
 */
public final class EmailActivityMembersInjector {
    /**
     * The private constructor blocks instances.
     */
    private EmailActivityMembersInjector() {}

    public static void injectViewModelFactory(EmailActivity instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectViewModel(EmailActivity instance, MainViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
