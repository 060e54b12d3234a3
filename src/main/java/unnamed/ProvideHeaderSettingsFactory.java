/*
 * Supplies a Cache by calling the module's no-argument provideDataStore each time get() runs.
 * Nothing is kept in this class, so whether callers share one Cache is decided by the module.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stands for AppModule.provideDataStore(): its Cache is the second argument of provideLocalSource,
 * the place DaggerAppComponent passes headerSettingsProvider.
 */
public final class ProvideHeaderSettingsFactory implements Factory<Cache> {
    private final AppModule module;

    public ProvideHeaderSettingsFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Cache get() {
        return provideDataStore(module);
    }

    public static ProvideHeaderSettingsFactory create(AppModule module) {
        return new ProvideHeaderSettingsFactory(module);
    }

    /**
     * A null Cache from the module becomes a NullPointerException rather than being passed on to
     * the interceptor.
     */
    public static Cache provideDataStore(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideDataStore(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
