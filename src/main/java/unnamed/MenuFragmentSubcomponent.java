package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for MenuFragment: its Factory is registered under
 * MenuFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface MenuFragmentSubcomponent extends AndroidInjector<MenuFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MenuFragment> {}
}
