package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for MoreOptionsDialogFragment: its Factory is registered under
 * MoreOptionsDialogFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface MoreOptionsDialogFragmentSubcomponent extends AndroidInjector<MoreOptionsDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MoreOptionsDialogFragment> {}
}
