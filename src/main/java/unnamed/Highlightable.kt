package unnamed

/**
 * A view holder whose colours follow the article screen's dark mode.
 */
interface Highlightable {
    fun setDarkMode(isDarkMode: Boolean)
}
