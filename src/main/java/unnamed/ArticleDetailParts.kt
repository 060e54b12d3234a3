package unnamed

/** A brand, topic, location, person or seo tag of an article detail. */
class Brand {
    var id: Long = 0
    var name: String? = null
    var slug: String? = null
    var body: String? = null
    var description: String? = null
}

/** The channel (series info) of an article detail. */
class ArticleChannel {
    var id: Long = 0
    var name: String? = null
    var slug: String? = null
    var type: String? = null
    var url: String? = null
}

/** The video series of an article detail: its channel and its articles. */
class ArticleSeries {
    var info: ArticleChannel? = null
    var articles: ArrayList<NewsItem>? = null
}
