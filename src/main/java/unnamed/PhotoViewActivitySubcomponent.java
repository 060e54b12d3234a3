package unnamed;

import com.ralravel.znews.ui.activity.photoview.PhotoViewActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for PhotoViewActivity: its Factory is registered under
 * PhotoViewActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface PhotoViewActivitySubcomponent extends AndroidInjector<PhotoViewActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PhotoViewActivity> {}
}
