package unnamed

/** A heading row in an article's related list: the related articles' category names. */
class ArticleItem(var categoryName: String, var id: String = "") : ExpandableTimedItem()
