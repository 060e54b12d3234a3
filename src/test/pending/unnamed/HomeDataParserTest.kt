// Waits for Article2 and HashTag (shared models of issue 3): moves to src/test/java/unnamed once they are in the build.
package unnamed

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home page parser: section fields, unknown keys and odd elements, empty lists, weather. */
class HomeDataParserTest {
    private val gson = GsonBuilder().registerTypeAdapter(ArticleResponse2::class.java, HomeDataParser()).create()

    private fun parse(json: String): ArticleResponse2 = gson.fromJson(json, ArticleResponse2::class.java)

    @Test
    fun sectionsTopicsAndWeatherAreRead() {
        val home = parse("""{"other": [1, {"a": 2}], "home": [7, {"id": "hot", "layout": "hashtag", "subtitle": "S", "x": null,
            "topics": [{"id": 3, "name": "N", "extra": {}}], "articles": [{"id": "9", "published": 1, "more": [1]}]}],
            "weather": [{"City": "Hà Nội", "Code": "hanoi", "CT": 30, "Next": [{"Ts": 5, "MaxT": 33}]}], "trackurl": "t"}""")
        val section = home.sections.single()
        assertEquals("hashtag", section.type)
        assertEquals("S", section.subTitle)
        assertEquals("N", section.hashTags.single().name)
        assertTrue(section.articles.single().postTime.isNotEmpty())
        assertEquals(33, home.locations.single().Next.single().MaxT)
        assertEquals("t", home.trackUrl)
    }

    @Test
    fun emptyListsStayEmpty() {
        val home = parse("""{"home": [{"id": "latest", "articles": []}], "highlights": [], "weather": []}""")
        assertTrue(home.sections.single().articles.isEmpty())
        assertTrue(home.highlights.isEmpty() && home.locations.isEmpty())
    }
}
