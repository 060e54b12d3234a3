package unnamed

object ArticleFilter {

    /**
     * The plain category, topic and latest pages: ad slots for the "ads_sub_pr" zones that
     * ArticleListViewModel.loadAdsFromConfig loads, placed the way AdsInserter places the list
     * zones. Works on a copy; with ads off (ADS) or no zones the page comes back as it is.
     */
    fun filterAds(articles: List<Article>): List<Article> {
        val finalList = ArrayList(articles)
        if (AppPreferences.getBooleanOrDefault("ADS", true) == false) return finalList
        val jsonAll: String? = AppPreferences.getString2("android_ads_live")
        val zones = if (jsonAll.isNullOrEmpty()) null else AdConfigParser.parseSubPrAds(jsonAll)?.mapTo(ArrayList()) { it.id }
        return AdsInserter.insertAds(zones, finalList) ?: finalList
    }
}
