/*
 * A Dagger Factory that creates a new MainViewModel on each get() and sets its repository from the
 * provider. newInstance returns one without a repository.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds MainViewModel through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class MainViewModelFactory implements Factory<MainViewModel> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public MainViewModelFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public MainViewModel get() {
        MainViewModel instance = new MainViewModel();
        // The provider is asked on every get(), so whether view models share a repository depends
        // on how it is bound.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static MainViewModelFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new MainViewModelFactory(dataRepositoryProvider);
    }

    public static MainViewModel newInstance() {
        return new MainViewModel();
    }
}
