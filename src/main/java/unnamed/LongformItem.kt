package unnamed

/**
 * A horizontal slide of articles in the feed. isHighlighted marks the dark slide (dark background,
 * slide mode); viewType is the layout of its article cards (4 landscape, 5 portrait).
 */
class LongformItem(
    var title: String?,
    private val items: List<Article>,
    var isHighlighted: Boolean = false,
    var viewType: Int = 4
) : NamedItem(title ?: "") {
    fun getItems(): List<Article> = items

    fun isSlideMode(): Boolean = isHighlighted

    fun getLayoutType(): Int = viewType
}
