package unnamed;

import com.ralravel.znews.ui.activity.articledetail.video.VideoActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for VideoActivity: its Factory is registered under
 * VideoActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface VideoActivitySubcomponent extends AndroidInjector<VideoActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VideoActivity> {}
}
