/*
 * Produces a CommentDao from the app's database: get() resolves a ZingNewsAppDatabase through
 * databaseProvider and passes it to the module's provideHistoryDao. Nothing is held between calls,
 * so each get() fetches the database and asks the module for a DAO again.
 */
package unnamed;

import com.ralravel.znews.data.database.ZingNewsAppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Stands for DatabaseModule.provideHistoryDao(database), the commentDao() over the history and
 * bookmark tables: DaggerAppComponent passes articleDaoProvider where NewsRepository takes that
 * DAO (its second argument, database).
 */
public final class ProvideArticleDaoFactory implements Factory<CommentDao> {
    private final DatabaseModule module;
    private final Provider<ZingNewsAppDatabase> databaseProvider;

    public ProvideArticleDaoFactory(DatabaseModule module, Provider<ZingNewsAppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public CommentDao get() {
        return provideHistoryDao(module, databaseProvider.get());
    }

    public static ProvideArticleDaoFactory create(DatabaseModule module, Provider<ZingNewsAppDatabase> databaseProvider) {
        return new ProvideArticleDaoFactory(module, databaseProvider);
    }

    /**
     * Callers that already hold the database can use this without a factory instance; a null DAO
     * from the module ends in a NullPointerException carrying this message.
     */
    public static CommentDao provideHistoryDao(DatabaseModule instance, ZingNewsAppDatabase database) {
        return Preconditions.checkNotNull(instance.provideHistoryDao(database), "Cannot return null from a non-@Nullable @Provides method");
    }
}
