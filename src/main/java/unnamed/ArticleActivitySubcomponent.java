package unnamed;

import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for ArticleActivity: its Factory is registered under
 * ArticleActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface ArticleActivitySubcomponent extends AndroidInjector<ArticleActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ArticleActivity> {}
}
