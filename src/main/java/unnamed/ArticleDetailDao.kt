package unnamed

import io.reactivex.Single

/**
 * The DAO of article_detail_table: article details stored for reading offline.
 */
interface ArticleDetailDao {
    fun a(): Single<List<ArticleDetailStoredEntity>>

    /** The stored article; fails when it was never stored. */
    fun b(id: String): Single<ArticleDetailStoredEntity>

    /** Stores the articles, replacing those with the same id. */
    fun insert(entities: List<ArticleDetailStoredEntity>)
}
