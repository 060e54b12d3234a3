package unnamed

/**
 * The article's title, shown under its lead picture.
 */
class ArticleTextItem(var text: String) : ExpandableTimedItem()
