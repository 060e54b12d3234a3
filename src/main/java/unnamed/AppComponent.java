package unnamed;

import com.ralravel.znews.application.ZingNewsApplication;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;

/**
 * The app-wide graph that injects ZingNewsApplication. DaggerAppComponent implements it from
 * AppModule, DatabaseModule and ServiceFactory; its Builder takes the application instance.
 */
public interface AppComponent extends AndroidInjector<ZingNewsApplication> {
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(ZingNewsApplication application);

        AppComponent build();
    }
}
