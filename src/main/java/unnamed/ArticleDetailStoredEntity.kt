/*
 * Holds a stored article with its id and an update time.
 */
package unnamed

data class ArticleDetailStoredEntity(
    val id: String,

    val timeUpdated: Long,

    val article: Article2?
)
