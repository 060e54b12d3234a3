// Waits for Article2 and HashTag (shared models of issue 3): moves to src/test/java/unnamed once they are in the build.
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ralravel.znews.application.ZingNewsApplication
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A version-1 database file keeps its bookmarks and gains the page and detail tables. */
@RunWith(RobolectricTestRunner::class)
class ZingNewsAppDatabaseTest {
    @Test
    fun versionOneIsMigrated() {
        val app = RuntimeEnvironment.getApplication() as ZingNewsApplication
        object : SQLiteOpenHelper(app, "Article.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                for (table in listOf("history_table", "bookmark_table")) {
                    db.execSQL("CREATE TABLE `$table` (`id` TEXT NOT NULL, `title` TEXT, `url` TEXT, `is_native` INTEGER, `time_read` INTEGER, `type` TEXT, `thumb` TEXT, PRIMARY KEY(`id`))")
                }
                db.execSQL("INSERT INTO bookmark_table (id, title) VALUES ('1001', 'Một')")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase.close()

        val database = DatabaseModule().provideDatabase(app)
        assertEquals(1, database.commentDao().k().subscribeOn(Schedulers.io()).blockingGet())
        val stored = Single.fromCallable { database.homepageDao().insert(HomePageEntity(1, ArticleResponse2())) }
            .flatMap { database.homepageDao().a(1) }.subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(1, stored.page)
    }
}
