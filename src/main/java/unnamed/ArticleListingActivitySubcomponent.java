package unnamed;

import com.ralravel.znews.ui.activity.articlelisting.ArticleListingActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for ArticleListingActivity: its Factory is registered under
 * ArticleListingActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface ArticleListingActivitySubcomponent extends AndroidInjector<ArticleListingActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ArticleListingActivity> {}
}
