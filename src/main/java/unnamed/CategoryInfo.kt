package unnamed

/**
 * The category an article is filed under, as its detail screen shows and tracks it.
 */
class CategoryInfo : ExpandableTimedItem() {
    var categoryId: String = ""
    var categoryName: String = ""
    var parentName: String = ""
    var articleId: String = ""
    var description: String = ""
}
