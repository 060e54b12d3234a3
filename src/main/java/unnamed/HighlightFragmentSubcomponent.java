package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for HighlightFragment: its Factory is registered under
 * HighlightFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface HighlightFragmentSubcomponent extends AndroidInjector<HighlightFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HighlightFragment> {}
}
