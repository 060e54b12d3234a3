package dagger.android.support;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for dagger-android-support 2.22's AndroidSupportInjection, on androidx (the served one
 * takes the old support library's Fragment). Injects an androidx fragment with the injector of the
 * nearest holder: its parent fragments outward, then its activity, then the application.
 */
public final class AndroidSupportInjection {
    private AndroidSupportInjection() {}

    public static void inject(Fragment fragment) {
        findHolder(fragment).supportFragmentInjector().inject(fragment);
    }

    private static HasSupportFragmentInjector findHolder(Fragment fragment) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof HasSupportFragmentInjector) {
                return (HasSupportFragmentInjector) parent;
            }
        }
        Activity activity = fragment.getActivity();
        if (activity instanceof HasSupportFragmentInjector) {
            return (HasSupportFragmentInjector) activity;
        }
        if (activity != null && activity.getApplication() instanceof HasSupportFragmentInjector) {
            return (HasSupportFragmentInjector) activity.getApplication();
        }
        throw new IllegalArgumentException("No injector was found for " + fragment.getClass().getName());
    }
}
