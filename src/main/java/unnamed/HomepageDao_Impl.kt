/*
 * Keeps one cached home page per page number in homepage_table. Gson turns ArticleResponse2 into
 * JSON on write and back into an object on read.
 */
package unnamed

import androidx.room.RoomDatabase
import com.google.gson.Gson
import io.reactivex.Single

/**
 * HomepageDao over homepage_table; home_data holds the page as JSON (plain Gson: HomeDataParser
 * writes nothing).
 */
class HomepageDao_Impl(private val db: RoomDatabase) : HomepageDao {
    private val gson = Gson()

    /**
     * The query runs only when the Single is subscribed, not when a() is called. A null home_data
     * column gives an entity with null data.
     */
    override fun a(page: Int): Single<HomePageEntity> = Single.fromCallable {
        RoomDaoSupport.readOne(db, "SELECT `page`, `home_data` FROM `homepage_table` WHERE `page` = ?", page) { c ->
            HomePageEntity(c.getInt(0), if (c.isNull(1)) null else gson.fromJson(c.getString(1), ArticleResponse2::class.java))
        }
    }

    override fun insert(entity: HomePageEntity) {
        RoomDaoSupport.inTransaction(db) {
            RoomDaoSupport.update(db, "INSERT OR REPLACE INTO `homepage_table` (`page`,`home_data`) VALUES (?,?)",
                entity.page, entity.homeData?.let { gson.toJson(it) })
        }
    }
}
