/*
 * Parses article JSON with a Gson instance that has ArticleDetailAdapter2 registered for Article2.
 * It checks which content blocks are kept, how nested and typed fields map onto the model, and how
 * null or non-object content is handled.
 */
package unnamed

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The article detail parser: content kinds and nested blocks, blocks without data, unknown fields, empty lists. */
class ArticleDetailAdapter2Test {
    private val gson = GsonBuilder().registerTypeAdapter(Article2::class.java, ArticleDetailAdapter2()).create()

    private fun parse(json: String): Article2? = gson.fromJson(json, Article2::class.java)

    @Test
    fun contentKindsAreRead() {
        // The notebox entry has no data and the bare 7 is not an object, so neither becomes an
        // item. The unknown field and the stray string in images are skipped as well.
        val article = parse("""{"id": 5, "unknown": {"a": [1]}, "type": {"is_podcast": true}, "published": 1, "content": [
            {"type": "paragraph", "data": {"text": "P"}},
            {"type": "picture", "data": {"images": [{"src": "i.png", "width": 4}, "x"], "caption": "C"}},
            {"type": "quotation", "data": {"cite": "Q", "content": [{"type": "paragraph", "data": {"text": "inner"}}]}},
            {"type": "video", "data": {"source": {"720": "v.mp4"}, "poster": "p.png"}},
            {"type": "notebox"}, 7],
            "related": [{"id": 6, "title": "R"}], "topics": []}""")!!
        assertEquals(listOf("paragraph", "picture", "quotation", "video"), article.items!!.map { it.type })
        assertEquals("i.png", article.items!![1].content!!.images!!.single().src)
        assertEquals("inner", article.items!![2].content!!.content!!.single().content!!.text)
        // The video source keyed 720 is stored under VideoQuality.QUALITY_720 in the qualities
        // map.
        assertEquals("v.mp4", article.items!![3].content!!.video!!.qualities[VideoQuality.QUALITY_720])
        assertTrue(article.meta!!.isPodcast)
        assertEquals(6L, article.relatedArticles!!.single().id)
        assertTrue(article.topics!!.isEmpty())
        // published is the number 1, yet displayTime comes out non-empty, so the parser derives a
        // display string from it.
        assertTrue(article.displayTime!!.isNotEmpty())
    }

    @Test
    fun nullContentIsEmptyAndNonObjectIsNull() {
        assertTrue(parse("""{"id": 1, "content": null}""")!!.items!!.isEmpty())
        // With no content key at all, items stays null, whereas an explicit null content gives an
        // empty list.
        assertNull(parse("""{"detail": [1]}""")!!.items)
    }
}
