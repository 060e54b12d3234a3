package unnamed

/**
 * A saved article row (bookmarks, history, lists of articles) is an Article.
 */
typealias ArticleEntity = Article
