package unnamed

/**
 * A view holder of the article body whose text follows the reader's font size (levels 0 to 4 of
 * TextStyleManager).
 */
interface FontSizeable {
    fun onFontSizeChanged(fontSize: Int)
}
