package unnamed;

import com.ralravel.znews.ui.activity.contact.ContactActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for ContactActivity: its Factory is registered under
 * ContactActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface ContactActivitySubcomponent extends AndroidInjector<ContactActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ContactActivity> {}
}
