package unnamed

import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity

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
    var list: ArrayList<NewsItem>? = null
}

/**
 * The data of one content block (paragraph, picture, quotation, note box, video, audio, embedded
 * article ...); nested blocks are in content.
 */
class ArticleContent {
    var id: String? = null
    var summary: String? = null
    var text: String? = null
    var title: String? = null
    var cite: String? = null
    var url: String? = null
    var thumb: ArticleAuthor? = null
    var category: ArrayList<Category>? = null
    var source: VideoInfo? = null
    var audioSource: String? = null
    var poster: String? = null
    var ratio: String? = null
    var images: ArrayList<ImageDataEntity>? = null
    var native: Boolean = false
    var caption: String? = null
    var align: String? = null
    var trackCate: Int = 0
    var content: ArrayList<ArticleContentItem>? = null
    var adFilter: String? = null
}
