package dagger.android.support;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

/**
 * Stand-in for dagger-android-support 2.22's DaggerAppCompatActivity_MembersInjector, on androidx:
 * the two setters a component calls for every DaggerAppCompatActivity it injects.
 */
public final class DaggerAppCompatActivity_MembersInjector {
    private DaggerAppCompatActivity_MembersInjector() {}

    public static void injectSupportFragmentInjector(DaggerAppCompatActivity instance,
            DispatchingAndroidInjector<Fragment> supportFragmentInjector) {
        instance.supportFragmentInjector = supportFragmentInjector;
    }

    public static void injectFrameworkFragmentInjector(DaggerAppCompatActivity instance,
            DispatchingAndroidInjector<android.app.Fragment> frameworkFragmentInjector) {
        instance.frameworkFragmentInjector = frameworkFragmentInjector;
    }
}
