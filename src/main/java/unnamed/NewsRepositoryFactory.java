/*
 * A Dagger factory for NewsRepository backed by four providers. get() asks each provider for an
 * instance on every call and passes all four to the constructor, so each call builds a new
 * repository. create wraps the providers into a factory, while newInstance builds the repository
 * from instances that are already made.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds NewsRepository through its constructor, in its argument order: the API, then the history
 * and bookmark DAO (database), the homepage DAO (pageCache) and the article detail DAO
 * (configStore).
 */
public final class NewsRepositoryFactory implements Factory<NewsRepository> {
    private final Provider<ApiService> apiProvider;
    private final Provider<CommentDao> databaseProvider;
    private final Provider<HomepageDao> pageCacheProvider;
    private final Provider<ArticleDetailDao> configStoreProvider;

    public NewsRepositoryFactory(Provider<ApiService> apiProvider, Provider<CommentDao> databaseProvider, Provider<HomepageDao> pageCacheProvider, Provider<ArticleDetailDao> configStoreProvider) {
        this.apiProvider = apiProvider;
        this.databaseProvider = databaseProvider;
        this.pageCacheProvider = pageCacheProvider;
        this.configStoreProvider = configStoreProvider;
    }

    @Override
    public NewsRepository get() {
        // The providers are queried here rather than in the constructor, so the dependencies are
        // resolved on each get(), not when the factory is built.
        return new NewsRepository(apiProvider.get(), databaseProvider.get(), pageCacheProvider.get(), configStoreProvider.get());
    }

    public static NewsRepositoryFactory create(Provider<ApiService> apiProvider, Provider<CommentDao> databaseProvider, Provider<HomepageDao> pageCacheProvider, Provider<ArticleDetailDao> configStoreProvider) {
        return new NewsRepositoryFactory(apiProvider, databaseProvider, pageCacheProvider, configStoreProvider);
    }

    /**
     * Skips the providers entirely, so its argument order must match the NewsRepository
     * constructor.
     */
    public static NewsRepository newInstance(ApiService api, CommentDao database, HomepageDao pageCache, ArticleDetailDao configStore) {
        return new NewsRepository(api, database, pageCache, configStore);
    }
}
