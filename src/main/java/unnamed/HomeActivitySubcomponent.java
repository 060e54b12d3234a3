package unnamed;

import com.ralravel.znews.ui.activity.home.HomeActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for HomeActivity: its Factory is registered under
 * HomeActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface HomeActivitySubcomponent extends AndroidInjector<HomeActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HomeActivity> {}
}
