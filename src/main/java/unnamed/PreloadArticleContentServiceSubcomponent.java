package unnamed;

import com.ralravel.znews.service.PreloadArticleContentService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for PreloadArticleContentService: its Factory is registered under
 * PreloadArticleContentService.class in activityInjectorMap.
 */
@Subcomponent
public interface PreloadArticleContentServiceSubcomponent extends AndroidInjector<PreloadArticleContentService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PreloadArticleContentService> {}
}
