package dagger.android.support;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

/**
 * Stand-in for dagger-android-support 2.22's HasSupportFragmentInjector, on androidx (the served
 * one is built on the old support library): whatever holds the injector for the fragments
 * attached to it. AndroidSupportInjection asks for it.
 */
public interface HasSupportFragmentInjector {
    AndroidInjector<Fragment> supportFragmentInjector();
}
