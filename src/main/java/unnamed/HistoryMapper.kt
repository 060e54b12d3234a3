package unnamed

internal object HistoryMapper : ArticleMapper<List<HistoryEntity>, ArticleSingle<ArrayList<Article>>> {
    /**
     * Same mapping as BookmarkMapper: order is kept, null title and url become "", and null
     * isNative becomes false.
     */
    override fun apply(inList: List<HistoryEntity>): ArticleSingle<ArrayList<Article>> {
        val items = ArrayList<Article>()
        for (item in inList) {
            val outItem = Article()
            outItem.id = item.id
            outItem.title = item.title ?: ""
            outItem.type = item.type
            outItem.thumb = item.thumb
            outItem.url = item.url ?: ""
            outItem.isNative = item.isNative ?: false
            items.add(outItem)
        }
        return ArticleSingle.just(items)
    }
}
