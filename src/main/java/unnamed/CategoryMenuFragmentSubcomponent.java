package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for CategoryMenuFragment: its Factory is registered under
 * CategoryMenuFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface CategoryMenuFragmentSubcomponent extends AndroidInjector<CategoryMenuFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CategoryMenuFragment> {}
}
