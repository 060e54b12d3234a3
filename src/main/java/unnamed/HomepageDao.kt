package unnamed

import io.reactivex.Single

/**
 * The DAO of homepage_table: the last home page fetched, per page number.
 */
interface HomepageDao {
    /** The stored page; fails when it was never stored. */
    fun a(page: Int): Single<HomePageEntity>

    /** Stores a page, replacing the one with the same number. */
    fun insert(entity: HomePageEntity)
}
