package unnamed;

import com.ralravel.znews.ui.activity.articledetail.horoscope.HoroscopeActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for HoroscopeActivity: its Factory is registered under
 * HoroscopeActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface HoroscopeActivitySubcomponent extends AndroidInjector<HoroscopeActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HoroscopeActivity> {}
}
