/*
 * Creates ZoneListViewModel for the injection graph: construct it, then set its repository from
 * the provider, which is asked again on each get(). newInstance only constructs and leaves the
 * repository to the caller.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ZoneListViewModel through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class ZoneListViewModelFactory implements Factory<ZoneListViewModel> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public ZoneListViewModelFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public ZoneListViewModel get() {
        ZoneListViewModel instance = new ZoneListViewModel();
        // The repository is set after construction, so it is not yet there while the constructor
        // runs.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static ZoneListViewModelFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new ZoneListViewModelFactory(dataRepositoryProvider);
    }

    public static ZoneListViewModel newInstance() {
        return new ZoneListViewModel();
    }
}
