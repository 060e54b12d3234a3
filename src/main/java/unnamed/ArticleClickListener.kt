package unnamed

/**
 * A tap on an article of a coverage box or a series background block.
 */
interface ArticleClickListener {
    fun onArticleClick(article: Article?)
}
