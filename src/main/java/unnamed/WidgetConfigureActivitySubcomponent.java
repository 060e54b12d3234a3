package unnamed;

import com.ralravel.znews.ui.widget.WidgetConfigureActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for WidgetConfigureActivity: its Factory is registered under
 * WidgetConfigureActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface WidgetConfigureActivitySubcomponent extends AndroidInjector<WidgetConfigureActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<WidgetConfigureActivity> {}
}
