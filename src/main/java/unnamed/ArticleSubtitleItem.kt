package unnamed

/**
 * The article's description (sapo) or subtitle.
 */
class ArticleSubtitleItem(var text: String) : ExpandableTimedItem()
