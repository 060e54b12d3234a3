/*
 * Feeds JSON strings through a Gson that has FeedResponseAdapter registered, and checks what the
 * adapter keeps: the fields it knows, the objects in the data array, and null or missing lists.
 */
package unnamed

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The video list parser: unknown fields, odd elements, empty lists. */
class FeedParserTest {
    private val gson = GsonBuilder().registerTypeAdapter(FeedResponse::class.java, FeedResponseAdapter()).create()

    private fun parse(json: String): FeedResponse = gson.fromJson(json, FeedResponse::class.java)

    @Test
    fun articlesAreReadAndUnknownFieldsSkipped() {
        // The string and the number in data are not objects, so they are dropped and one article
        // is left. Unknown keys are skipped even when they hold nested arrays and objects.
        val feed = parse("""{"extra": {"a": [1]}, "data": [
            {"id": "7", "title": "T", "published": 100, "comment_count": 3, "unknown": [1, {"x": 2}],
             "category": [{"id": 2, "slug": "s", "main": true}], "type": {"is_video": true},
             "thumb": {"default": "d"}, "preview": {"video": {"source": {"720": "u720"}}}},
            "not an object", 5], "trackurl": "t"}""")
        val article = feed.data!!.articles!!.single()
        assertEquals("7", article.id)
        assertEquals(3L, article.commentCount)
        assertTrue(article.categories.single().isMain)
        assertTrue(article.meta.isVideo)
        assertEquals("d", article.thumb.default)
        assertEquals("t", feed.trackUrl)
    }

    @Test
    fun emptyOrMissingListsGiveNoArticles() {
        // An empty array still gives a non-null, empty list, while a missing data key leaves data
        // null.
        assertTrue(parse("""{"data": []}""").data!!.articles!!.isEmpty())
        assertNull(parse("""{"trackurl": "t"}""").data)
        // A null value is skipped, and the keys after it are still read.
        val nulled = parse("""{"data": null, "trackurl": "t"}""")
        assertNull(nulled.data)
        assertEquals("t", nulled.trackUrl)
    }
}
