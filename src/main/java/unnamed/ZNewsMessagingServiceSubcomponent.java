package unnamed;

import com.ralravel.znews.notification.ZNewsMessagingService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for ZNewsMessagingService: its Factory is registered under
 * ZNewsMessagingService.class in activityInjectorMap.
 */
@Subcomponent
public interface ZNewsMessagingServiceSubcomponent extends AndroidInjector<ZNewsMessagingService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ZNewsMessagingService> {}
}
