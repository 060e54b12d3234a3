package unnamed

internal object BookmarkMapper : ArticleMapper<List<BookmarkRequest>, ArticleSingle<ArrayList<Article>>> {
    /**
     * Each request becomes an Article in the same order, with null title and url set to "" and
     * null isNative set to false. An empty input gives an empty list.
     */
    override fun apply(inList: List<BookmarkRequest>): ArticleSingle<ArrayList<Article>> {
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
