/*
 * Dagger factory for CommentViewModel. get() builds a fresh instance on each call and injects the
 * repository, while newInstance skips the injection.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds CommentViewModel through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class CommentViewModelFactory implements Factory<CommentViewModel> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public CommentViewModelFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public CommentViewModel get() {
        CommentViewModel instance = new CommentViewModel();
        // The provider is asked anew on every get().
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static CommentViewModelFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new CommentViewModelFactory(dataRepositoryProvider);
    }

    /**
     * Returns an instance whose repository is left unset; only get() injects it.
     */
    public static CommentViewModel newInstance() {
        return new CommentViewModel();
    }
}
