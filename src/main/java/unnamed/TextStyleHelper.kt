package unnamed

/**
 * The holders' name for the article text styles (fonts by size level, colours by mode).
 */
typealias TextStyleHelper = TextStyleManager
