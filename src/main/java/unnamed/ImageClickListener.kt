package unnamed

/**
 * Taps in the article body: a related news row, an embedded article block, or a picture (by its
 * url).
 */
interface ImageClickListener {
    fun onNewsClick(newsItem: NewsItem)
    fun onFeedClick(contentItem: ArticleContentItem)
    fun onImageClick(imageUrl: String?)
}
