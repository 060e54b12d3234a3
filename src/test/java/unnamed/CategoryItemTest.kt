/*
 * Checks which category CategoryItem takes from an Article2 and how it fills its fields from it.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class CategoryItemTest {
    private fun category(id: Int, name: String) = Category().apply { this.id = id; this.name = name; slug = name.lowercase() }

    @Test
    fun takesTheArticlesOwnCategoryAndFallsBackToTheFirst() {
        val article = Article2().apply {
            id = 7; title = "Title"; author = "Author"
            categories = arrayListOf(category(1, "News"), category(3, "Audio"))
            categoryId = 3
        }
        // mainPhotoId takes the category's id, photoUrl its name, photoCaption its slug and label
        // the second argument, so the expected values line up with those fields.
        val item = CategoryItem(article, "http://127.0.0.1/media/p7.mp3")
        assertEquals(listOf("Title", "3", "Audio", "audio", "http://127.0.0.1/media/p7.mp3"),
            listOf(item.title, item.mainPhotoId, item.photoUrl, item.photoCaption, item.label))

        // 9 matches neither category, so the first one, id 1, is used.
        article.categoryId = 9
        val fallback = CategoryItem(article, null)
        assertEquals(listOf("1", "News", "news"), listOf(fallback.mainPhotoId, fallback.photoUrl, fallback.photoCaption))
    }
}
