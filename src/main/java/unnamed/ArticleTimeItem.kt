package unnamed

/**
 * The author line with the display time of the article.
 */
class ArticleTimeItem(var text: String, timestamp: Long) : ExpandableTimedItem(timestamp = timestamp) {
    var authorName: String = ""

    fun getPublishTime(): String = text
}
