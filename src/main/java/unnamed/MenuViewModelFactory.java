/*
 * A Dagger Factory that builds a new MenuViewModel on every get() and sets its repository from the
 * provider before returning it.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds MenuViewModel through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class MenuViewModelFactory implements Factory<MenuViewModel> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public MenuViewModelFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public MenuViewModel get() {
        MenuViewModel instance = new MenuViewModel();
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static MenuViewModelFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new MenuViewModelFactory(dataRepositoryProvider);
    }

    /**
     * Returns a view model whose repository is not set; only get() injects it.
     */
    public static MenuViewModel newInstance() {
        return new MenuViewModel();
    }
}
