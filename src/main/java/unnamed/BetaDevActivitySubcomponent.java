package unnamed;

import com.ralravel.znews.ui.activity.testvideo.BetaDevActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for BetaDevActivity: its Factory is registered under
 * BetaDevActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface BetaDevActivitySubcomponent extends AndroidInjector<BetaDevActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BetaDevActivity> {}
}
