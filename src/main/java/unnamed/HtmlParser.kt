package unnamed

import androidx.core.text.HtmlCompat

/**
 * Turns the HTML of comments into styled text; null stays null.
 */
object HtmlParser {
    fun parse(html: String?): CharSequence? =
        html?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
}
