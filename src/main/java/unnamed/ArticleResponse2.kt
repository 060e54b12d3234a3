package unnamed

/** The home page: ArticleResponse2 as HomeDataParser reads it. */
class ResponseWrapper : DataResponse<ArticleResponse2>()

/**
 * The home page as HomeDataParser reads it: its sections, the video highlights, the weather of the
 * current location (page 1 only) and the tracking URL.
 */
class ArticleResponse2 {
    var sections: ArrayList<HomeSection> = ArrayList()

    var highlights: ArrayList<Article> = ArrayList()

    var locations: ArrayList<LocationItem> = ArrayList()

    var trackUrl: String = ""
}

/**
 * One home section; type is the server's layout name.
 */
class HomeSection {
    var id: String = ""

    var type: String = ""

    var title: String = ""

    var subTitle: String = ""

    var cateId: Int = 0

    var topicId: Int = 0

    var articles: ArrayList<Article> = ArrayList()

    var hashTags: ArrayList<HashTag> = ArrayList()

    /** The category a section's "show more" opens (the server's cateId). */
    val position: Int
        get() = cateId

    /** The topic a section's "show more" opens (the server's topicId). */
    val sidePosition: Int
        get() = topicId
}
