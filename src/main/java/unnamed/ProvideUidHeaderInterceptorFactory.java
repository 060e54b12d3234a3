/*
 * Builds the UidHeaderInterceptor from a Storage and a Cache: get() resolves storageProvider, then
 * cacheProvider, and passes both, with the module, to provideLocalSource. The OkHttpClient factory
 * takes this interceptor third, so the client cannot be built until both Storage and Cache are
 * available.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Stands for AppModule.provideLocalSource(storage, cache), the one method returning
 * UidHeaderInterceptor.
 */
public final class ProvideUidHeaderInterceptorFactory implements Factory<UidHeaderInterceptor> {
    private final AppModule module;
    private final Provider<Storage> storageProvider;
    private final Provider<Cache> cacheProvider;

    public ProvideUidHeaderInterceptorFactory(AppModule module, Provider<Storage> storageProvider, Provider<Cache> cacheProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public UidHeaderInterceptor get() {
        return provideLocalSource(module, storageProvider.get(), cacheProvider.get());
    }

    public static ProvideUidHeaderInterceptorFactory create(AppModule module, Provider<Storage> storageProvider, Provider<Cache> cacheProvider) {
        return new ProvideUidHeaderInterceptorFactory(module, storageProvider, cacheProvider);
    }

    /**
     * A null interceptor from the module becomes a NullPointerException carrying this message.
     */
    public static UidHeaderInterceptor provideLocalSource(AppModule instance, Storage storage, Cache cache) {
        return Preconditions.checkNotNull(instance.provideLocalSource(storage, cache), "Cannot return null from a non-@Nullable @Provides method");
    }
}
