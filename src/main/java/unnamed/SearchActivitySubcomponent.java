package unnamed;

import com.ralravel.znews.ui.activity.search.SearchActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for SearchActivity: its Factory is registered under
 * SearchActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface SearchActivitySubcomponent extends AndroidInjector<SearchActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SearchActivity> {}
}
