package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for AdvanceSearchOptionsFragment: its Factory is registered under
 * AdvanceSearchOptionsFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface AdvanceSearchOptionsFragmentSubcomponent extends AndroidInjector<AdvanceSearchOptionsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AdvanceSearchOptionsFragment> {}
}
