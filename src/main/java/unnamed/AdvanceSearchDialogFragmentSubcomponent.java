package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for AdvanceSearchDialogFragment: its Factory is registered under
 * AdvanceSearchDialogFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface AdvanceSearchDialogFragmentSubcomponent extends AndroidInjector<AdvanceSearchDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AdvanceSearchDialogFragment> {}
}
