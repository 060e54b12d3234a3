package unnamed

/**
 * A video article with its related list (native ad slots included) and its series.
 */
class ArticleDataSet {
    lateinit var detail: Article2
    val items: MutableList<ExpandableTimedItem> = ArrayList()
    val series: MutableList<ExpandableTimedItem> = ArrayList()

    fun bindArticle(article: Article2) {
        detail = article
    }
}
