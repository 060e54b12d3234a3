/*
 * Dagger factory for ReloadHelper: get() builds one and then passes it, with a NewsRepository from
 * the provider, to BaseViewModelMembersInjector; create() wraps the provider.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ReloadHelper through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class ReloadHelperFactory implements Factory<ReloadHelper> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public ReloadHelperFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public ReloadHelper get() {
        ReloadHelper instance = new ReloadHelper();
        // The repository is set only here, after construction, and the provider is asked again on
        // each get().
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static ReloadHelperFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new ReloadHelperFactory(dataRepositoryProvider);
    }

    /**
     * Skips the repository injection that get() performs.
     */
    public static ReloadHelper newInstance() {
        return new ReloadHelper();
    }
}
