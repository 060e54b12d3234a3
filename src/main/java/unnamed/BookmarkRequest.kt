package unnamed

/**
 * A row of bookmark_table; the same columns as HistoryEntity.
 */
data class BookmarkRequest (

    var id: String?,

    var title: String?,

    var url: String?,

    var isNative: Boolean?,

    var timeRead: Long?,

    var type: ArticleMeta?,

    var thumb: ArticleAuthor?
)
