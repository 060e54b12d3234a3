package unnamed;

import com.ralravel.znews.notification.ZNewsMessagingService;

/**
 * Sets the @Inject field of ZNewsMessagingService: the API it registers push tokens with.
 */
public final class ZNewsMessagingServiceMembersInjector {
    private ZNewsMessagingServiceMembersInjector() {}

    public static void injectApiService(ZNewsMessagingService instance, ApiService apiService) {
        instance.zingNewsService = apiService;
    }
}
