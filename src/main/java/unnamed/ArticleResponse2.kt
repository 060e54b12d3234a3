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
 * One home section; type is the server's layout name. position and sidePosition place it among the
 * ads (0 = none); nothing sends them yet.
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

    var position: Int = 0

    var sidePosition: Int = 0
}
