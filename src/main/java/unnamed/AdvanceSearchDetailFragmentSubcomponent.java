package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for AdvanceSearchDetailFragment: its Factory is registered under
 * AdvanceSearchDetailFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface AdvanceSearchDetailFragmentSubcomponent extends AndroidInjector<AdvanceSearchDetailFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AdvanceSearchDetailFragment> {}
}
