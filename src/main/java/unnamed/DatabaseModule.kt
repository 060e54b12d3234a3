/*
 * Dagger module that supplies one Room database, built from the file Article.db with every
 * migration in ALL_MIGRATIONS, and three DAOs taken from it. Each DAO provider takes the database
 * as a parameter, so Dagger builds the database first and all three share that single instance.
 */
package unnamed

import androidx.room.Room
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.data.database.ZingNewsAppDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DatabaseModule {
    @Provides
    @Singleton
    fun provideDatabase(application: ZingNewsApplication): ZingNewsAppDatabase {
        return Room.databaseBuilder(application, ZingNewsAppDatabase::class.java, "Article.db")
            .addMigrations(*ZingNewsAppDatabase.ALL_MIGRATIONS)
            .build()
    }

    @Provides
    @Singleton
    fun provideDetailDao(database: ZingNewsAppDatabase): HomepageDao {
        return database.homepageDao()
    }

    @Provides
    @Singleton
    fun provideListDao(database: ZingNewsAppDatabase): ArticleDetailDao {
        return database.articleDetailDao()
    }

    @Provides
    @Singleton
    fun provideHistoryDao(database: ZingNewsAppDatabase): CommentDao {
        return database.commentDao()
    }
}
