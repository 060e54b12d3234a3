package unnamed

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The DAO of history_table and bookmark_table (NewsRepository's database).
 */
interface CommentDao {
    /** Deletes every bookmark. */
    fun a(): Completable

    /** Deletes the whole reading history. */
    fun b(): Completable

    /** Deletes the history row of this article id. */
    fun c(id: String): Completable

    fun d(entities: List<HistoryEntity>): Completable

    /** Deletes the bookmark of this article id. */
    fun e(id: String): Completable

    /** Inserts a bookmark, replacing one with the same id. */
    fun f(entity: BookmarkRequest): Completable

    fun g(entities: List<BookmarkRequest>): Completable

    /** The history, last read first. */
    fun h(): Single<List<HistoryEntity>>

    /** The bookmarks, last saved first. */
    fun i(): Single<List<BookmarkRequest>>

    /** The bookmarks as history rows, last saved first. */
    fun j(): Single<List<HistoryEntity>>

    /** The number of bookmarks. */
    fun k(): Single<Int>

    /** Inserts a history row, replacing one with the same id. */
    fun l(entity: HistoryEntity): Completable

    /** The number of history rows. */
    fun m(): Single<Int>

    /** Whether this article id is bookmarked. */
    fun n(id: String): Single<Boolean>
}
