/*
 * Assembles the OkHttpClient from three interceptors: the signature one, the HTTP logging one and
 * the UID header one. get() resolves all three providers and passes them to the module's
 * provideOkHttpClient, and the Retrofit factory takes the resulting client. The module, not this
 * class, decides in what order the interceptors run inside the client.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Stands for AppModule.provideOkHttpClient(interceptor, logging, local).
 */
public final class ProvideHttpClientFactory implements Factory<OkHttpClient> {
    private final AppModule module;
    private final Provider<SignatureInterceptor> interceptorProvider;
    private final Provider<HttpLoggingInterceptor> loggingProvider;
    private final Provider<UidHeaderInterceptor> localProvider;

    public ProvideHttpClientFactory(AppModule module, Provider<SignatureInterceptor> interceptorProvider, Provider<HttpLoggingInterceptor> loggingProvider, Provider<UidHeaderInterceptor> localProvider) {
        this.module = module;
        this.interceptorProvider = interceptorProvider;
        this.loggingProvider = loggingProvider;
        this.localProvider = localProvider;
    }

    @Override
    public OkHttpClient get() {
        // Java evaluates arguments left to right, so the signature interceptor is resolved before
        // the logging and UID ones. A provider that throws stops the build before the module is
        // called.
        return provideOkHttpClient(module, interceptorProvider.get(), loggingProvider.get(), localProvider.get());
    }

    public static ProvideHttpClientFactory create(AppModule module, Provider<SignatureInterceptor> interceptorProvider, Provider<HttpLoggingInterceptor> loggingProvider, Provider<UidHeaderInterceptor> localProvider) {
        return new ProvideHttpClientFactory(module, interceptorProvider, loggingProvider, localProvider);
    }

    public static OkHttpClient provideOkHttpClient(AppModule instance, SignatureInterceptor interceptor, HttpLoggingInterceptor logging, UidHeaderInterceptor local) {
        return Preconditions.checkNotNull(instance.provideOkHttpClient(interceptor, logging, local), "Cannot return null from a non-@Nullable @Provides method");
    }
}
