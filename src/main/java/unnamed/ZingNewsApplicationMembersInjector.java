package unnamed;

import com.ralravel.znews.application.ZingNewsApplication;

/**
 * Sets the @Inject field of ZingNewsApplication, named like the other repository fields the
 * graph sets.
 */
public final class ZingNewsApplicationMembersInjector {
    private ZingNewsApplicationMembersInjector() {}

    public static void injectRepository(ZingNewsApplication instance, NewsRepository dataRepository) {
        instance.dataRepository = dataRepository;
    }
}
