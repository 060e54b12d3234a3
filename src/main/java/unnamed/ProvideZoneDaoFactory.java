/*
 * Produces a HomepageDao from the app's database: get() takes a ZingNewsAppDatabase from
 * databaseProvider and passes it to the module's provideDetailDao. Nothing is held between calls,
 * so each get() asks for both the database and the DAO again.
 */
package unnamed;

import com.ralravel.znews.data.database.ZingNewsAppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Stands for DatabaseModule.provideDetailDao(database), the homepageDao(): DaggerAppComponent
 * passes zoneDaoProvider where NewsRepository takes that DAO (its third argument, pageCache).
 */
public final class ProvideZoneDaoFactory implements Factory<HomepageDao> {
    private final DatabaseModule module;
    private final Provider<ZingNewsAppDatabase> databaseProvider;

    public ProvideZoneDaoFactory(DatabaseModule module, Provider<ZingNewsAppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public HomepageDao get() {
        return provideDetailDao(module, databaseProvider.get());
    }

    public static ProvideZoneDaoFactory create(DatabaseModule module, Provider<ZingNewsAppDatabase> databaseProvider) {
        return new ProvideZoneDaoFactory(module, databaseProvider);
    }

    /**
     * Callers already holding the database can use this static route; a null DAO throws a
     * NullPointerException with this message.
     */
    public static HomepageDao provideDetailDao(DatabaseModule instance, ZingNewsAppDatabase database) {
        return Preconditions.checkNotNull(instance.provideDetailDao(database), "Cannot return null from a non-@Nullable @Provides method");
    }
}
