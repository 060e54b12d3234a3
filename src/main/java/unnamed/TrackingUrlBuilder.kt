/*
 * Builds a tracking query for links and ad-targeting data for an article, taken from the article
 * and its matching category.
 */
package unnamed

import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication

object TrackingUrlBuilder {
    @JvmField
    val instance: TrackingUrlBuilder = this

    fun appendTrackingParams(s: String): String {
        // Parameters start with "?", so the input must carry no query of its own; utm_medium is
        // the tablet flag's text, "true" or "false".
        return "$s?utm_source=app&utm_medium=" +
                ZingNewsApplication.instance().resources
                    .getBoolean(R.bool.isTablet) + "&utm_campaign=ZingAndroid3#appandroid_202105011"
    }

    fun buildParams(g: Article2): AdTargetingEntity {
        val c = AdTargetingEntity()
        var h = Category()
        // The last matching category wins; with no match, an empty default Category supplies the
        // category fields.
        if (!g.getCategories().isNullOrEmpty()) for (h1 in g.getCategories()!!) if (h1.getId() == g.getCategoryId()) h = h1
        c.setTags(g.getTags())
        c.setArticleId(g.getId().toString())
        c.setTypeId(g.getTypeId().toString())
        c.setCategoryId(h.getId().toString())
        c.setParentCategoryId(h.getParentId().toString())
        c.setZoneId(h.getZoneId().toString())
        c.setContentUrl(g.getUrl() ?: "")
        c.setCategoryName(h.getName() ?: "")
        c.setContentFilter(g.getFilter() ?: "")
        return c
    }
}
