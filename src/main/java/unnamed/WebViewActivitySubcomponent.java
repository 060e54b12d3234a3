package unnamed;

import com.ralravel.znews.ui.activity.webview.WebViewActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for WebViewActivity: its Factory is registered under
 * WebViewActivity.class in activityInjectorMap.
 */
@Subcomponent
public interface WebViewActivitySubcomponent extends AndroidInjector<WebViewActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<WebViewActivity> {}
}
