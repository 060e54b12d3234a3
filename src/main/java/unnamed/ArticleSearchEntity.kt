package unnamed

/**
 * JSON field names come from the ig3 annotations. isLoadingItem has both serialize and deserialize
 * set to false.
 */
data class ArticleSearchEntity(
    @ig3("id") var id: Long = 0,
    @ig3("title") var title: String? = null,
    @ig3("summary") var summary: String? = null,
    @ig3("url") var url: String? = null,
    @ig3("thumb") var thumb: ThumbEntity? = null,
    @ig3("type") var type: ArticleMeta? = null,
    @ig3("category") var category: ArrayList<Category>? = null,
    @ig3("preview") var preview: ArticleImages? = null,
    @ig3("ad_filter") var contentFilter: String? = null,
    @ig3("native") var isNative: Boolean? = null,
    @gg3(deserialize = false, serialize = false) var isLoadingItem: Boolean = false
)
