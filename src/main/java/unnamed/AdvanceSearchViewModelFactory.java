/*
 * Each get() constructs a new AdvanceSearchViewModel and then takes one repository from the
 * provider, so every call returns a separate instance. create only wraps a provider. newInstance
 * only runs the constructor and leaves the repository unset, so its caller must inject the
 * repository itself.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds AdvanceSearchViewModel through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class AdvanceSearchViewModelFactory implements Factory<AdvanceSearchViewModel> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public AdvanceSearchViewModelFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public AdvanceSearchViewModel get() {
        AdvanceSearchViewModel instance = new AdvanceSearchViewModel();
        // The repository is set only after the constructor returns, so the constructor cannot rely
        // on it.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static AdvanceSearchViewModelFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new AdvanceSearchViewModelFactory(dataRepositoryProvider);
    }

    public static AdvanceSearchViewModel newInstance() {
        return new AdvanceSearchViewModel();
    }
}
