/*
 * Copies an Article2 into a flat serializable record and picks its main photo from the article's
 * categories list.
 */
package unnamed

import java.io.Serializable

class CategoryItem(article: Article2, label: String?) : Serializable {
    var articleId: String? = null
    var label: String? = null
    var title: String? = null
    var author: String? = null
    var url: String? = null
    var thumbnail: String? = null
    var description: String? = null
    var source: String? = null
    var photos: List<Category>? = null
    var photoUrl: String? = null
    var mainPhotoId: String? = null
    var mainPhotoIndex: Int? = null
    var photoCaption: String? = null

    init {
        this.label = label
        articleId = article.id.toString()
        title = article.title
        author = article.author
        url = article.url
        thumbnail = article.thumbnail
        description = article.description
        source = article.filter
        photos = article.categories
        mainPhotoIndex = article.categoryId
        // The main photo is the category whose id equals categoryId. With no match, or a null
        // categoryId, the first one is kept. With duplicate ids the last match wins, e.g. ids
        // [4,7,7] and categoryId 7 pick the third. Null or empty categories leave mainPhotoId,
        // photoUrl and photoCaption null.
        if (!photos.isNullOrEmpty()) {
            var mainPhoto: Category = photos!![0]
            photos!!.forEach { photo ->
                photo.id.apply {
                    mainPhotoIndex?.let {
                        if (this == mainPhotoIndex) {
                            mainPhoto = photo
                        }
                    }
                }
            }
            mainPhotoId = mainPhoto.id.toString()
            photoUrl = mainPhoto.name
            photoCaption = mainPhoto.slug
        }
    }
}
