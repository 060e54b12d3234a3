package unnamed

import com.ralravel.znews.data.models.articledetail.content.RelationArticleEntity

/**
 * Told when a related or series video is tapped in a video tab.
 */
interface RelatedArticleListener {
    fun onRelatedArticleClick(article: RelationArticleEntity)
}
