package unnamed;

import com.ralravel.znews.ui.activity.email.EmailActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for EmailActivity: its Factory is registered under
 * EmailActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface EmailActivitySubcomponent extends AndroidInjector<EmailActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EmailActivity> {}
}
