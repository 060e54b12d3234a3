package unnamed

import com.dorrivo.ads.ZAdsBanner

/**
 * The head of an article: author, source and category, with the masthead banner slot of zone id.
 */
class ArticleHeaderItem(val id: String) : ExpandableTimedItem(), BannerAdLoader.BannerCallback<ZAdsBanner> {
    var title: String = ""
    var sourceName: String = ""
    var articleId: String = ""
    var url: String? = null
    var categoryId: String = ""
    var categoryName: String = ""
    var thumbnail: String? = null
    var position = 0
    var banner: ZAdsBanner? = null

    override fun onLoaded(data: ZAdsBanner) {
        banner = data
    }
}
