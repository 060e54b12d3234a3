package com.ralravel.znews.data.models.articledetail.content

/**
 * A related or series article row of an article (video article lists included) is a NewsItem.
 */
typealias RelationArticleEntity = unnamed.NewsItem
