/*
 * A Dagger factory: each get call makes a fresh ArticleListViewModel and gives it the repository
 * the provider returns for that call. newInstance skips that step and leaves the repository unset,
 * while create only stores the provider.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ArticleListViewModel through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class ArticleListViewModelFactory implements Factory<ArticleListViewModel> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public ArticleListViewModelFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public ArticleListViewModel get() {
        ArticleListViewModel instance = new ArticleListViewModel();
        // Injection follows construction, so nothing run by the constructor can rely on
        // dataRepository.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static ArticleListViewModelFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new ArticleListViewModelFactory(dataRepositoryProvider);
    }

    public static ArticleListViewModel newInstance() {
        return new ArticleListViewModel();
    }
}
