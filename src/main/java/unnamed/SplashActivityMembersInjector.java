/*
 * Static setters that write a ViewModelFactory and a ReloadHelper straight into SplashActivity's
 * injected fields. The private constructor keeps the class from being instantiated.
 */
package unnamed;

import com.ralravel.znews.ui.activity.splash.SplashActivity;

/**
 * Sets the @Inject fields of SplashActivity.
 */
public final class SplashActivityMembersInjector {
    private SplashActivityMembersInjector() {}

    public static void injectViewModelFactory(SplashActivity instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectViewModel(SplashActivity instance, ReloadHelper viewModel) {
        instance.viewModel = viewModel;
    }
}
