/*
 * Splices native ad placeholders into an article list. filterAds copies the caller's list and
 * checks two things: the ADS preference and the zone list parsed from the stored android_ads_live
 * JSON. Only if both allow it does it pass the copy to insertAds. insertAds inserts into that same
 * list in place and returns it. Both methods return the list unchanged when a guard fails, and
 * return it as it stands, with any ads already added, when an exception is thrown.
 */
package unnamed

import com.dorrivo.ads.ZAdsTracking
import com.ralravel.znews.constants.Global

object AdsInserter {

    fun insertAds(
        listAdTag: ArrayList<String>?,
        articles: ArrayList<Article>?
    ): ArrayList<Article>? {
        return try {
            if (articles.isNullOrEmpty() || listAdTag.isNullOrEmpty()) {
                articles
            } else {
                // Each zone is reported to the tracker once, before any slot is filled, even if
                // that zone ends up in several slots.
                listAdTag.forEach(ZAdsTracking.getInstance()::haveAdsInventory)
                var j = 0
                var position = 0
                // one ad slot every four positions, starting at position 1
                while (!articles.isNullOrEmpty()) {
                    position++
                    if (position >= articles.size) {
                        break
                    }
                    // once the zones run out, the last one is reused
                    val index = if (j < listAdTag.size) {
                        // Post-increment reads j and then advances it, so zones [A, B] fill the
                        // slots A, B, B, B.
                        j++
                    } else {
                        listAdTag.size - 1
                    }
                    val adZone = listAdTag[index]
                    articles.add(position, Article(Global.NativeType.HORIZONTAL, adZone))
                    // Together with the increment at the top of the loop, this moves four past the
                    // ad just inserted. Because the list grows with each ad, six articles become
                    // article, ad, three articles, ad, two articles.
                    position += 3
                }
                articles
            }
        } catch (e: Exception) {
            Logger.d(e)
            articles
        }
    }

    fun filterAds(articles: List<Article>): List<Article> {
        // Works on a copy, so insertAds never changes the list that was passed in.
        val finalList = ArrayList(articles)
        val resultList: List<Article>
        return try {
            val pref = AppPreferences
            if (pref.getBooleanOrDefault("ADS", true) == false) {
                finalList // ads flag is off
            } else {
                var listAd: ArrayList<String>? = ArrayList()
                val jsonAll: String? = pref.getString2("android_ads_live")
                if (!jsonAll.isNullOrEmpty()) {
                    listAd = AdConfigParser.parseVideoListAdZones(jsonAll)
                }
                // A missing or empty JSON string leaves listAd as the empty list created above, so
                // no ads are inserted.
                if (listAd.isNullOrEmpty()) {
                    finalList
                } else {
                    insertAds(
                        listAd,
                        finalList
                    ) ?: finalList
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
            resultList = finalList
            resultList
        }
    }
}
