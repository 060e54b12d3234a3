package unnamed;

import com.ralravel.znews.ui.activity.dev.DevPanelActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for DevPanelActivity: its Factory is registered under
 * DevPanelActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface DevPanelActivitySubcomponent extends AndroidInjector<DevPanelActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DevPanelActivity> {}
}
