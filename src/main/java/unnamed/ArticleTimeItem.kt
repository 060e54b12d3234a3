package unnamed

/**
 * The author line with the display time of the article.
 */
class ArticleTimeItem(var text: String, timestamp: Long) : ExpandableTimedItem(timestamp = timestamp) {
    var author: String = ""

    fun getAuthorName(): String = author

    fun getPublishTime(): String = text
}
