/*
 * A Dagger factory: get constructs a new ArticleTrackingPresenter per call and injects a
 * repository that it fetches from the provider on that call. create just wraps the provider;
 * newInstance returns a presenter whose repository was never set.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ArticleTrackingPresenter through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class ArticleTrackingPresenterFactory implements Factory<ArticleTrackingPresenter> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public ArticleTrackingPresenterFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public ArticleTrackingPresenter get() {
        ArticleTrackingPresenter instance = new ArticleTrackingPresenter();
        // Runs after the constructor, so any constructor logic that reads dataRepository finds it
        // unset.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static ArticleTrackingPresenterFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new ArticleTrackingPresenterFactory(dataRepositoryProvider);
    }

    public static ArticleTrackingPresenter newInstance() {
        return new ArticleTrackingPresenter();
    }
}
