package unnamed;

import androidx.fragment.app.Fragment;

import com.ralravel.znews.ui.activity.base.BaseActivity;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets the @Inject field of BaseActivity: the injector it hands to its fragments.
 */
public final class BaseActivityMembersInjector {
    private BaseActivityMembersInjector() {}

    public static void injectFragmentInjector(BaseActivity instance, DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
        instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
    }
}
