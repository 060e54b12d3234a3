package unnamed

import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsListener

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
    /** The masthead row bound with this item. */
    var row: MastheadAdsViewHolder? = null

    override fun onLoaded(data: ZAdsBanner) {
        banner = data
        // The banner comes before its load ends; the row shows it once it has loaded.
        data.adsListener = object : ZAdsListener() {
            override fun onAdsLoadFinished() {
                row?.takeIf { it.itemData === this@ArticleHeaderItem }?.showBanner(data)
            }
        }
    }
}
