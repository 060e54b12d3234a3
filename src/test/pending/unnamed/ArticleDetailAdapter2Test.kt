// Waits for Article2 (shared model of issue 3) and the article display items: moves to src/test/java/unnamed once they are in the build.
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
        val article = parse("""{"id": 5, "unknown": {"a": [1]}, "type": {"is_podcast": true}, "published": 1, "content": [
            {"type": "paragraph", "data": {"text": "P"}},
            {"type": "picture", "data": {"images": [{"src": "i.png", "width": 4}, "x"], "caption": "C"}},
            {"type": "quotation", "data": {"cite": "Q", "content": [{"type": "paragraph", "data": {"text": "inner"}}]}},
            {"type": "video", "data": {"source": {"720": "v.mp4"}, "poster": "p.png"}},
            {"type": "notebox"}, 7],
            "related": [{"id": 6, "title": "R"}], "topics": []}""")!!
        assertEquals(listOf("paragraph", "picture", "quotation", "video"), article.content!!.map { it.type })
        assertEquals("i.png", article.content!![1].data!!.images!!.single().src)
        assertEquals("inner", article.content!![2].data!!.content!!.single().data!!.text)
        assertEquals("v.mp4", article.content!![3].data!!.source!!.qualities[VideoQuality.QUALITY_720])
        assertTrue(article.type!!.isPodcast)
        assertEquals(6L, article.related!!.single().id)
        assertTrue(article.topics!!.isEmpty())
        assertTrue(article.timeAgo!!.isNotEmpty())
    }

    @Test
    fun nullContentIsEmptyAndNonObjectIsNull() {
        assertTrue(parse("""{"id": 1, "content": null}""")!!.content!!.isEmpty())
        assertNull(parse("""{"detail": [1]}""")!!.content)
    }
}
