package unnamed

/**
 * Reads article ids out of links (Splash's deep links).
 */
object EmbedUrlHelper {

    /**
     * The player url of an embed code: the src of its iframe, or the code itself when it has none.
     */
    fun toEmbedUrl(embedContent: String): String {
        return Regex("src\\s*=\\s*['\"]([^'\"]+)['\"]").find(embedContent)?.groupValues?.get(1)
            ?: embedContent.trim()
    }

    /**
     * The id an article link ends with: `.../article/some-title-post1001.html` gives "1001". Null
     * when the link names no id.
     */
    fun extractArticleId(url: String): String? {
        val path = url.substringBefore('?').substringBefore('#')
        return Regex("(\\d+)\\.html$").find(path)?.groupValues?.get(1)
    }

    /** Comment text is valid when something is left after trimming. */
    fun isValid(content: String): Boolean = content.isNotBlank()
}
