package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stands for AppModule.provideStorage(): its Storage is the first argument of provideLocalSource,
 * the place DaggerAppComponent passes uidStoreProvider.
 */
public final class ProvideUidStoreFactory implements Factory<Storage> {
    private final AppModule module;

    public ProvideUidStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Storage get() {
        return provideStorage(module);
    }

    public static ProvideUidStoreFactory create(AppModule module) {
        return new ProvideUidStoreFactory(module);
    }

    public static Storage provideStorage(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
