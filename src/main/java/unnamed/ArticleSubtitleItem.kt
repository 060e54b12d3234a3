package unnamed

/**
 * The article's subtitle.
 */
class ArticleSubtitleItem(var text: String) : ExpandableTimedItem()
