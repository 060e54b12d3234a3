package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for WeatherListFragment: its Factory is registered under
 * WeatherListFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface WeatherListFragmentSubcomponent extends AndroidInjector<WeatherListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<WeatherListFragment> {}
}
