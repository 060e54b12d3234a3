package com.ralravel.znews.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * The app's text view: shows plain text or HTML.
 */
open class CustomTextView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context!!, attrs, defStyleAttr) {

    /**
     * With isHtml the text is parsed as HTML (tags become spans); otherwise it is shown as given.
     */
    fun setTextOrHtml(text: String?, isHtml: Boolean) {
        if (isHtml) {
            setText(HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
        } else {
            setText(text)
        }
    }

    /**
     * True when the laid-out text is cut off: an ellipsis on the last line or lines hidden by maxLines.
     */
    fun isTextTruncated(): Boolean {
        val textLayout = layout ?: return false
        val lines = textLayout.lineCount
        if (lines == 0) return false
        return textLayout.getEllipsisCount(lines - 1) > 0 || lines > maxLines
    }
}
