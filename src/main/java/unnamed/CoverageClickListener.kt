package unnamed

/**
 * Taps and impressions on article items of the lists and feeds. Each screen overrides the calls
 * it handles; the others do nothing.
 */
interface CoverageClickListener {
    fun onArticleClick(article: Article?, source: String? = null, position: Int? = null) {}

    fun onItemClick(article: Article, sourceName: String?, position: Int?) {}

    fun onItemViewed(article: Article, position: Int) {}

    fun onArticleShown(article: Article?, position: Int) {}

    fun onArticleDelete(article: Article?, position: Int) {}
}
