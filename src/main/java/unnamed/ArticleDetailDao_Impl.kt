/*
 * Runs the DAO's SQL through RoomDaoSupport against db. Each read is wrapped in
 * Single.fromCallable, so its query runs only when the Single is subscribed, on the thread where
 * the subscription happens. read turns the article column back from JSON with the same mapper that
 * insert uses to write it.
 */
package unnamed

import android.database.Cursor
import androidx.room.RoomDatabase
import io.reactivex.Single

/**
 * ArticleDetailDao over article_detail_table; article holds the detail as JSON.
 */
class ArticleDetailDao_Impl(private val db: RoomDatabase) : ArticleDetailDao {
    private val mapper = ArticleDetailJsonMapper()

    override fun a(): Single<List<ArticleDetailStoredEntity>> = Single.fromCallable {
        RoomDaoSupport.readRows(db, "SELECT `id`, `time_updated`, `article` FROM `article_detail_table`", map = ::read)
    }

    override fun b(id: String): Single<ArticleDetailStoredEntity> = Single.fromCallable {
        RoomDaoSupport.readOne(db, "SELECT `id`, `time_updated`, `article` FROM `article_detail_table` WHERE `id` = ?", id, map = ::read)
    }

    override fun insert(entities: List<ArticleDetailStoredEntity>) {
        RoomDaoSupport.inTransaction(db) {
            for (entity in entities) {
                // An entity with a null article is skipped, so no row is written for it and any
                // earlier row with its id stays as it was.
                val article = entity.article ?: continue
                RoomDaoSupport.update(db, "INSERT OR REPLACE INTO `article_detail_table` (`id`,`time_updated`,`article`) VALUES (?,?,?)",
                    entity.id, entity.timeUpdated, mapper.toJson2(article))
            }
        }
    }

    /**
     * Reads columns by index 0, 1 and 2, so both SELECTs must keep the order id, time_updated,
     * article.
     */
    private fun read(c: Cursor) = ArticleDetailStoredEntity(c.getString(0), c.getLong(1), mapper.fromJson2(c.getString(2)))
}
