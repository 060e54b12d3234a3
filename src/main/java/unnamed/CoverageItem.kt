package unnamed

/**
 * A coverage (story) section in the feed. "View all" opens the topic when topicId is set, else the
 * hashtag; label is the source tag the pages report with their taps.
 */
class CoverageItem(
    var title: String,
    var topicId: Int,
    var hashTag: Int,
    var hasViewAll: Boolean = true,
    var articles: List<Article> = ArrayList()
) : NamedItem(title) {
    val label: String
        get() = url
}
