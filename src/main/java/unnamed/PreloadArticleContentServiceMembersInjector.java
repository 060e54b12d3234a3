/*
 * Assigns a NewsRepository to the service's dataRepository field; the class has no instances.
 */
package unnamed;

import com.ralravel.znews.service.PreloadArticleContentService;

/**
 * Sets the @Inject field of PreloadArticleContentService.
 */
public final class PreloadArticleContentServiceMembersInjector {
    private PreloadArticleContentServiceMembersInjector() {}

    /**
     * Writes the field directly, with no null check.
     */
    public static void injectRepository(PreloadArticleContentService instance, NewsRepository dataRepository) {
        instance.dataRepository = dataRepository;
    }
}
