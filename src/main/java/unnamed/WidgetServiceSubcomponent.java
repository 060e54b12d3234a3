package unnamed;

import com.ralravel.znews.ui.widget.WidgetService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for WidgetService: its Factory is registered under
 * WidgetService.class in activityInjectorMap.
 */
@Subcomponent
public interface WidgetServiceSubcomponent extends AndroidInjector<WidgetService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<WidgetService> {}
}
