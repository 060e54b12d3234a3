package unnamed

/**
 * One built feed page: its cells and the ids of its native articles.
 */
data class HighlightData(
    val highlights: List<NamedItem>,
    val nativeArticleIds: List<String>
)
