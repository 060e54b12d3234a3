/*
 * Builds the Retrofit instance from an OkHttpClient and a Gson: get() resolves the client first,
 * then the serializer, and passes both to the module's provideRetrofit. The ApiService factory
 * then takes this Retrofit to create the service, so the network chain runs from the interceptors
 * to the client, then Retrofit, then ApiService.
 */
package unnamed;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Stands for AppModule.provideRetrofit(client, gson).
 */
public final class ProvideRestClientFactory implements Factory<Retrofit> {
    private final AppModule module;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Gson> gsonProvider;

    public ProvideRestClientFactory(AppModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(module, clientProvider.get(), gsonProvider.get());
    }

    public static ProvideRestClientFactory create(AppModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
        return new ProvideRestClientFactory(module, clientProvider, gsonProvider);
    }

    /**
     * A null Retrofit from the module raises a NullPointerException with this message.
     */
    public static Retrofit provideRetrofit(AppModule instance, OkHttpClient client, Gson gson) {
        return Preconditions.checkNotNull(instance.provideRetrofit(client, gson), "Cannot return null from a non-@Nullable @Provides method");
    }
}
