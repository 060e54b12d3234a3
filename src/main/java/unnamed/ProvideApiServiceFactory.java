/*
 * Builds an ApiService whenever get() is called: it takes a Retrofit from retrofitProvider and
 * passes it, with the module, to the static createZingNewsService. Each get() asks the provider
 * again, so whether the Retrofit is shared depends on how that provider is scoped.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Stands for ServiceFactory.createZingNewsService(retrofit), the API interface NewsRepository and
 * the services use.
 */
public final class ProvideApiServiceFactory implements Factory<ApiService> {
    private final ServiceFactory module;
    private final Provider<Retrofit> retrofitProvider;

    public ProvideApiServiceFactory(ServiceFactory module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ApiService get() {
        return createZingNewsService(module, retrofitProvider.get());
    }

    public static ProvideApiServiceFactory create(ServiceFactory module, Provider<Retrofit> retrofitProvider) {
        return new ProvideApiServiceFactory(module, retrofitProvider);
    }

    public static ApiService createZingNewsService(ServiceFactory instance, Retrofit retrofit) {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so callers never receive a null service.
        return Preconditions.checkNotNull(instance.createZingNewsService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
