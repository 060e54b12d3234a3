/*
 * A Dagger factory: get makes a new ArticleViewModel2 on each call and sets the repository the
 * provider supplies at that moment. create only keeps the provider, and newInstance gives an
 * instance without a repository.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ArticleViewModel2 through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class ArticleViewModel2Factory implements Factory<ArticleViewModel2> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public ArticleViewModel2Factory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public ArticleViewModel2 get() {
        ArticleViewModel2 instance = new ArticleViewModel2();
        // Set after construction, so the constructor cannot use dataRepository.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static ArticleViewModel2Factory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new ArticleViewModel2Factory(dataRepositoryProvider);
    }

    public static ArticleViewModel2 newInstance() {
        return new ArticleViewModel2();
    }
}
