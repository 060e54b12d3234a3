package unnamed;

import com.ralravel.znews.ui.activity.splash.SplashActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for SplashActivity: its Factory is registered under
 * SplashActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface SplashActivitySubcomponent extends AndroidInjector<SplashActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SplashActivity> {}
}
