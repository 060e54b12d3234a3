package unnamed

/**
 * An article cell of the home feed. type picks its layout: 1 a full-width row (a video article
 * shows as a gallery), 2 a half-width grid card, 3 a cover.
 */
class HighlightArticleEntity(val article: Article, val type: Int) : NamedItem() {
    val id: String
        get() = article.id
}
