package unnamed

/** One article's detail (ArticleDetailAdapter2 reads it). */
class ArticleResponse : DataResponse<Article2>()

/** The details of several articles, for the prefetch. */
class ApiResult : DataResponse<ArrayList<Article2>>()
