package unnamed

/**
 * The series background block's name for the article tap listener.
 */
typealias ArticleListener = ArticleClickListener
