package unnamed;

import com.ralravel.znews.ui.widget.WidgetService;

/**
 * Sets the @Inject field of WidgetService: the API it loads the widget's headlines from.
 */
public final class WidgetServiceMembersInjector {
    private WidgetServiceMembersInjector() {}

    public static void injectApiService(WidgetService instance, ApiService apiService) {
        instance.mZingNewsService = apiService;
    }
}
