/*
 * Pairs a page number with a home article response.
 */
package unnamed

data class HomePageEntity (
    var page: Int,

    var homeData: ArticleResponse2?
)
