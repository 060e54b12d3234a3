/*
 * Implements the history and bookmark DAO with hand-written SQL, leaving binding, cursor loops and
 * transactions to RoomDaoSupport. Writes are Completable.fromAction and reads are
 * Single.fromCallable, so no SQL runs until something subscribes, and it then runs on the
 * subscribing thread. Both tables share one seven-column layout: inserts go through insertSql and
 * row, and reads map columns 0 to 6 by position.
 */
package unnamed

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single

/**
 * CommentDao over ZingNewsAppDatabase's history_table and bookmark_table; type and thumb are
 * stored as JSON.
 */
class CommentDao_Impl(private val db: RoomDatabase) : CommentDao {
    private val gson = Gson()
    private val thumbConverter = ThumbEntityConverter()

    override fun a(): Completable = write("DELETE FROM `bookmark_table`")

    override fun b(): Completable = write("DELETE FROM `history_table`")

    override fun c(id: String): Completable = write("DELETE FROM `history_table` WHERE `id` = ?", id)

    override fun d(entities: List<HistoryEntity>): Completable = Completable.fromAction {
        // All the deletes share one transaction, so if one throws, none of them are kept; only
        // each entity's id is used.
        inTransaction { for (entity in entities) update("DELETE FROM `history_table` WHERE `id` = ?", entity.id) }
    }

    override fun e(id: String): Completable = write("DELETE FROM `bookmark_table` WHERE `id` = ?", id)

    /**
     * Goes through g as a one-element list, so it gets the same transaction and replace behaviour.
     */
    override fun f(entity: BookmarkRequest): Completable = g(listOf(entity))

    override fun g(entities: List<BookmarkRequest>): Completable = Completable.fromAction {
        inTransaction {
            // INSERT OR REPLACE: a list holding the same id twice keeps the later entry.
            for (it in entities) update(insertSql("bookmark_table"), *row(it.id, it.title, it.url, it.isNative, it.timeRead, it.type, it.thumb))
        }
    }

    override fun h(): Single<List<HistoryEntity>> = Single.fromCallable {
        // Positions 0 to 6 assume the table's columns come in insertSql's order: id, title, url,
        // is_native, time_read, type, thumb.
        readRows("SELECT * FROM `history_table` ORDER BY `time_read` DESC") { c ->
            HistoryEntity(c.getString(0), c.getString(1), c.getString(2), bool(c, 3), long(c, 4), meta(c, 5), thumb(c, 6))
        }
    }

    override fun i(): Single<List<BookmarkRequest>> = Single.fromCallable {
        readRows("SELECT * FROM `bookmark_table` ORDER BY `time_read` DESC") { c ->
            BookmarkRequest(c.getString(0), c.getString(1), c.getString(2), bool(c, 3), long(c, 4), meta(c, 5), thumb(c, 6))
        }
    }

    /**
     * Same query as i; each bookmark row becomes a HistoryEntity instead.
     */
    override fun j(): Single<List<HistoryEntity>> = Single.fromCallable {
        readRows("SELECT * FROM `bookmark_table` ORDER BY `time_read` DESC") { c ->
            HistoryEntity(c.getString(0), c.getString(1), c.getString(2), bool(c, 3), long(c, 4), meta(c, 5), thumb(c, 6))
        }
    }

    /**
     * COUNT(*) always yields one row, so index 0 exists and an empty table gives 0.
     */
    override fun k(): Single<Int> = Single.fromCallable { readRows("SELECT COUNT(*) FROM `bookmark_table`") { it.getInt(0) }[0] }

    override fun l(entity: HistoryEntity): Completable = Completable.fromAction {
        inTransaction {
            update(insertSql("history_table"), *row(entity.id, entity.title, entity.url, entity.isNative, entity.timeRead, entity.type, entity.thumb))
        }
    }

    override fun m(): Single<Int> = Single.fromCallable { readRows("SELECT COUNT(*) FROM `history_table`") { it.getInt(0) }[0] }

    override fun n(id: String): Single<Boolean> = Single.fromCallable {
        readRows("SELECT COUNT(*) FROM `bookmark_table` WHERE `id` = ?", id) { it.getInt(0) }[0] > 0
    }

    private fun insertSql(table: String) =
        "INSERT OR REPLACE INTO `$table` (`id`,`title`,`url`,`is_native`,`time_read`,`type`,`thumb`) VALUES (?,?,?,?,?,?,?)"

    /**
     * isNative becomes 1L or 0L because update binds only Long and Int as numbers and would store
     * a Boolean as the text "true". type and thumb become JSON strings, and nulls are bound as SQL
     * NULL.
     */
    private fun row(id: String?, title: String?, url: String?, isNative: Boolean?, timeRead: Long?, type: ArticleMeta?, thumb: ArticleAuthor?): Array<Any?> =
        arrayOf(id, title, url, isNative?.let { if (it) 1L else 0L }, timeRead, type?.let { gson.toJson(it) }, thumb?.let { thumbConverter.toJson3(it) })

    /**
     * A NULL column reads back as null, not false, and any non-zero integer reads as true.
     */
    private fun bool(c: Cursor, i: Int): Boolean? = if (c.isNull(i)) null else c.getInt(i) != 0

    private fun long(c: Cursor, i: Int): Long? = if (c.isNull(i)) null else c.getLong(i)

    private fun meta(c: Cursor, i: Int): ArticleMeta? = if (c.isNull(i)) null else gson.fromJson(c.getString(i), ArticleMeta::class.java)

    private fun thumb(c: Cursor, i: Int): ArticleAuthor? = if (c.isNull(i)) null else thumbConverter.fromJson3(c.getString(i))

    /**
     * Even a single statement runs inside a transaction.
     */
    private fun write(sql: String, vararg args: Any?): Completable = Completable.fromAction { inTransaction { update(sql, *args) } }

    private fun inTransaction(block: () -> Unit) = RoomDaoSupport.inTransaction(db, block)

    private fun update(sql: String, vararg args: Any?) = RoomDaoSupport.update(db, sql, *args)

    private fun <T> readRows(sql: String, vararg args: Any?, map: (Cursor) -> T): List<T> = RoomDaoSupport.readRows(db, sql, *args, map = map)
}

/**
 * What the DAO implementations share: statements bound from plain values, read in a cursor loop.
 */
object RoomDaoSupport {
    /**
     * Commits only if block returns normally. If it throws, setTransactionSuccessful is skipped,
     * endTransaction rolls the work back and the exception propagates.
     */
    fun inTransaction(db: RoomDatabase, block: () -> Unit) {
        db.beginTransaction()
        try {
            block()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun update(db: RoomDatabase, sql: String, vararg args: Any?) {
        val statement = db.compileStatement(sql)
        try {
            // SQLite bind indices start at 1, hence index + 1. Types other than Long and Int are
            // bound as their toString() text.
            args.forEachIndexed { index, value ->
                when (value) {
                    null -> statement.bindNull(index + 1)
                    is Long -> statement.bindLong(index + 1, value)
                    is Int -> statement.bindLong(index + 1, value.toLong())
                    else -> statement.bindString(index + 1, value.toString())
                }
            }
            statement.executeUpdateDelete()
        } finally {
            statement.close()
        }
    }

    fun <T> readRows(db: RoomDatabase, sql: String, vararg args: Any?, map: (Cursor) -> T): List<T> {
        val cursor = db.query(SimpleSQLiteQuery(sql, args))
        try {
            // The cursor is closed even if map throws.
            val rows = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) {
                rows.add(map(cursor))
            }
            return rows
        } finally {
            cursor.close()
        }
    }

    /**
     * Throws when no row comes back. Because it uses firstOrNull, a first row that map turns into
     * null also throws.
     */
    fun <T> readOne(db: RoomDatabase, sql: String, vararg args: Any?, map: (Cursor) -> T): T =
        readRows(db, sql, *args, map = map).firstOrNull()
            ?: throw NoSuchElementException("Query returned empty result set: $sql")
}
