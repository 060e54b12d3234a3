/*
 * Creates the HTTP logging interceptor through the module on each get(). Its log level and output
 * are set by the module, not here.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Stands for AppModule.provideLoggingInterceptor(), the logging interceptor provideOkHttpClient
 * takes second.
 */
public final class ProvideNetworkInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final AppModule module;

    public ProvideNetworkInterceptorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        return provideLoggingInterceptor(module);
    }

    public static ProvideNetworkInterceptorFactory create(AppModule module) {
        return new ProvideNetworkInterceptorFactory(module);
    }

    /**
     * The module must not return null; if it does, checkNotNull throws a NullPointerException with
     * this message, so no null interceptor reaches the client build.
     */
    public static HttpLoggingInterceptor provideLoggingInterceptor(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
