/*
 * Creates WeatherViewModel for the injection graph in two steps: construct it, then set its
 * repository from the provider, which is asked again on each get(). newInstance only constructs
 * and leaves the repository to the caller.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds WeatherViewModel through its no-argument constructor and sets BaseViewModel.dataRepository.
 */
public final class WeatherViewModelFactory implements Factory<WeatherViewModel> {
    private final Provider<NewsRepository> dataRepositoryProvider;

    public WeatherViewModelFactory(Provider<NewsRepository> dataRepositoryProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public WeatherViewModel get() {
        WeatherViewModel instance = new WeatherViewModel();
        // The repository is set after construction, so it is not yet there while the constructor
        // runs.
        BaseViewModelMembersInjector.injectRepository(instance, dataRepositoryProvider.get());
        return instance;
    }

    public static WeatherViewModelFactory create(Provider<NewsRepository> dataRepositoryProvider) {
        return new WeatherViewModelFactory(dataRepositoryProvider);
    }

    public static WeatherViewModel newInstance() {
        return new WeatherViewModel();
    }
}
