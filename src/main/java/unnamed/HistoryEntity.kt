/*
 * Data record of one read-history entry; all fields are nullable and mutable.
 */
package unnamed

data class HistoryEntity (

    var id: String?,

    var title: String?,

    var url: String?,

    var isNative: Boolean?,

    var timeRead: Long?,

    var type: ArticleMeta?,

    var thumb: ArticleAuthor?


)
