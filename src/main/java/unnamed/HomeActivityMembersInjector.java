package unnamed;

import com.ralravel.znews.ui.activity.base.HomeViewModelActivity;

/**
 * Sets the @Inject field HomeActivity has from HomeViewModelActivity.
 */
public final class HomeActivityMembersInjector {
    private HomeActivityMembersInjector() {}

    public static void injectViewModelFactory(HomeViewModelActivity instance, ViewModelFactory mViewModelFactory) {
        instance.mViewModelFactory = mViewModelFactory;
    }
}
