package unnamed

import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity

/**
 * An article's blocks as the detail list shows them, the pictures of its gallery (the header's
 * first) and the urls of its videos.
 */
class ArticleContentResult(
    items: List<Any>,
    images: List<ImageDataEntity?>,
    val videos: List<String?>
) {
    val content: List<ExpandableTimedItem> = items.filterIsInstance<ExpandableTimedItem>()
    val gallery: ArrayList<ImageDataEntity> = ArrayList(images.filterNotNull())
    val tags: List<String> = videos.filterNotNull()
}
