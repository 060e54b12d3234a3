package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for ResultSearchFragment: its Factory is registered under
 * ResultSearchFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface ResultSearchFragmentSubcomponent extends AndroidInjector<ResultSearchFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ResultSearchFragment> {}
}
