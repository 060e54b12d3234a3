package unnamed

/**
 * The article's description (sapo), shown under the title.
 */
class ArticleTextItem(var text: String) : ExpandableTimedItem()
