/*
 * Produces an ArticleDetailDao: get() obtains the database from databaseProvider and passes it,
 * with the module, to provideListDao. Each get() repeats the database lookup and the module call
 * instead of holding the DAO.
 */
package unnamed;

import com.ralravel.znews.data.database.ZingNewsAppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Stands for DatabaseModule.provideListDao(database), the articleDetailDao(): DaggerAppComponent
 * passes historyDaoProvider where NewsRepository takes that DAO (its fourth argument,
 * configStore).
 */
public final class ProvideHistoryDaoFactory implements Factory<ArticleDetailDao> {
    private final DatabaseModule module;
    private final Provider<ZingNewsAppDatabase> databaseProvider;

    public ProvideHistoryDaoFactory(DatabaseModule module, Provider<ZingNewsAppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public ArticleDetailDao get() {
        return provideListDao(module, databaseProvider.get());
    }

    public static ProvideHistoryDaoFactory create(DatabaseModule module, Provider<ZingNewsAppDatabase> databaseProvider) {
        return new ProvideHistoryDaoFactory(module, databaseProvider);
    }

    /**
     * Callers that already hold the database can use this static entry; a null DAO becomes a
     * NullPointerException with this message.
     */
    public static ArticleDetailDao provideListDao(DatabaseModule instance, ZingNewsAppDatabase database) {
        return Preconditions.checkNotNull(instance.provideListDao(database), "Cannot return null from a non-@Nullable @Provides method");
    }
}
