package unnamed

/**
 * Both lists and any of their elements may be null.
 */
data class HighlightData(
    val highlights: List<NamedItem?>?,
    val nativeArticleIds: List<String?>?
)
