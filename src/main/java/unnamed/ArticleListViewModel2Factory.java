/*
 * A Dagger factory: get builds a new ArticleListViewModel2 on every call and sets its repository
 * from the provider, which is asked again each time. create only wraps the provider, and
 * newInstance builds a bare instance with no repository set.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ArticleListViewModel2 through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class ArticleListViewModel2Factory implements Factory<ArticleListViewModel2> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public ArticleListViewModel2Factory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public ArticleListViewModel2 get() {
        ArticleListViewModel2 instance = new ArticleListViewModel2();
        // The repository is set only after the constructor returns, so code in the constructor
        // sees dataRepository still unset.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static ArticleListViewModel2Factory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new ArticleListViewModel2Factory(dataRepositoryProvider);
    }

    public static ArticleListViewModel2 newInstance() {
        return new ArticleListViewModel2();
    }
}
