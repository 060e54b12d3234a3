package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for ArticleListFragment: its Factory is registered under
 * ArticleListFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface ArticleListFragmentSubcomponent extends AndroidInjector<ArticleListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ArticleListFragment> {}
}
