/*
 * Each get() call makes a new view model and asks the provider for a repository at that moment.
 * Whether instances share one repository therefore depends on the provider. newInstance skips the
 * injection and leaves dataRepository unset.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ArticleViewModel through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class ArticleViewModelFactory implements Factory<ArticleViewModel> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public ArticleViewModelFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public ArticleViewModel get() {
        ArticleViewModel instance = new ArticleViewModel();
        // This runs after the constructor, so the constructor cannot use the repository; any later
        // call can.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static ArticleViewModelFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new ArticleViewModelFactory(dataRepositoryProvider);
    }

    public static ArticleViewModel newInstance() {
        return new ArticleViewModel();
    }
}
