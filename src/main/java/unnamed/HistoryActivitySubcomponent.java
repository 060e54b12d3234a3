package unnamed;

import com.ralravel.znews.ui.activity.history.HistoryActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for HistoryActivity: its Factory is registered under
 * HistoryActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface HistoryActivitySubcomponent extends AndroidInjector<HistoryActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HistoryActivity> {}
}
