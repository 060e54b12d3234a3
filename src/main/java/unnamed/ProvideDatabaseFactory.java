/*
 * Opens the app's ZingNewsAppDatabase from the application object: get() takes the application
 * from applicationProvider and gives it to the module's provideDatabase. No instance is kept here,
 * so every get() calls the module again, and any sharing of one database depends on how this
 * factory is wrapped.
 */
package unnamed;

import com.ralravel.znews.application.ZingNewsApplication;
import com.ralravel.znews.data.database.ZingNewsAppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Stands for DatabaseModule.provideDatabase(application).
 */
public final class ProvideDatabaseFactory implements Factory<ZingNewsAppDatabase> {
    private final DatabaseModule module;
    private final Provider<ZingNewsApplication> applicationProvider;

    public ProvideDatabaseFactory(DatabaseModule module, Provider<ZingNewsApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public ZingNewsAppDatabase get() {
        return provideDatabase(module, applicationProvider.get());
    }

    public static ProvideDatabaseFactory create(DatabaseModule module, Provider<ZingNewsApplication> applicationProvider) {
        return new ProvideDatabaseFactory(module, applicationProvider);
    }

    /**
     * When the module returns no database, this fails with a NullPointerException carrying this
     * message.
     */
    public static ZingNewsAppDatabase provideDatabase(DatabaseModule instance, ZingNewsApplication application) {
        return Preconditions.checkNotNull(instance.provideDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
    }
}
