/*
 * Shows text cut to a set number of lines, ending in an ellipsis and a coloured, tappable
 * show-more label, and swaps to the full text with a show-less label when tapped. setLineLimits
 * sets the collapsed and expanded line counts. truncate, called once the view has a layout, saves
 * the full text and then measures and cuts it through a TextTruncator. The two link builders call
 * each other through their click handlers, so the text alternates between collapsed and expanded
 * forms while originalText keeps the uncut version.
 */
package com.ralravel.znews.widgets.textview

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern

class ShowMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Last value passed to setText, null included, which the truncator cuts from. Every setText
     * overwrites it, including the spanned texts built here.
     */
    private var rawText: CharSequence? = null
    private var collapsedLines = 1
    private var expandedLines = 1
    private var isCollapsed = false
    private var showMoreText = "Xem thêm"
    private var showLessText = "Thu go\u0323n"
    private val ellipsis = "…"
    /**
     * Full text restored on expand; taken from the inflated XML text and then from the first
     * truncate call.
     */
    private var originalText: String? = null
    private var isTextSaved = false
    private var showMoreColor = Color.RED
    private var showLessColor = Color.RED
    private var lineSpacingMultiplier = 1f
    private var lineSpacingExtra = 0f

    private var truncator: TextTruncator = LineTextTruncator()

    override fun setText(text: CharSequence?, type: BufferType?) {
        rawText = text
        super.setText(if (text != null && !TextUtils.isEmpty(text)) text else "", type)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        originalText = text.toString()
    }

    private fun updateText() {
        // A maxLines of -1 means no line limit, and the text is then shown unchanged; any other
        // value sends rawText through the truncator.
        val isLimitMaxLines = maxLines != -1
        val tmp: CharSequence? = if (rawText != null && !TextUtils.isEmpty(rawText)) {
            rawText
        } else {
            ""
        }
        val newText: CharSequence = if (!isLimitMaxLines) {
            tmp!!
        } else {
            if (rawText == null) {
                rawText = ""
            }
            truncator.truncateText(rawText!!)
        }
        val displayText: CharSequence = if (!TextUtils.isEmpty(newText)) newText else ""
        if (displayText != text) {
            setText(displayText)
        }
    }

    abstract inner class TextTruncator {
        fun createLayout(text: CharSequence?): Layout {
            val layoutText: CharSequence = if (text != null && !TextUtils.isEmpty(text)) text else ""
            val textPaint = paint
            // The width comes from the last measure pass; before the view is measured, a negative
            // result is clamped to 0.
            var textWidth = measuredWidth - paddingLeft - paddingRight
            if (textWidth < 0) textWidth = 0
            return StaticLayout(
                layoutText,
                textPaint,
                textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                false
            )
        }

        fun getCollapsedLineCount(): Int {
            return collapsedLines
        }

        fun fitsWithinLimit(text: CharSequence): Boolean {
            return createLayout(text).lineCount <= getCollapsedLineCount()
        }

        /**
         * Generic helper to measure and truncate text to fit collapsedLines.
         */
        fun truncateText(text: CharSequence): CharSequence {
            try {
                // Text that already fits in collapsedLines is returned as is, and any exception
                // while measuring or cutting yields an empty string.
                return if (!fitsWithinLimit(text)) {
                    cutText(text)
                } else text
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Abstract method, will be defined in sub classes
         */
        abstract fun cutText(text: CharSequence): CharSequence
    }

    private var endPunctPattern: Pattern? = TRAILING_PUNCT_PATTERN


    inner class LineTextTruncator : TextTruncator() {
        override fun cutText(text: CharSequence): CharSequence {
            val layout = createLayout(text)
            // End offset of the last collapsed line, for example 80 for a 120-character text whose
            // second line ends there with collapsedLines 2.
            val endIndex = layout.getLineEnd(collapsedLines - 1)

            // Step 1: cut tạm
            val minus = text.length - endIndex
            // At least one character is always cut: with endIndex 80 of 120, minus is 40 and the
            // cut falls at 80; if endIndex reaches the end, minus is 0 and only the last character
            // is dropped.
            var limited = TextUtils.substring(text, 0, text.length - (if (minus < 1) 1 else minus)).trim()

            // Step 2: bỏ mọi dấu câu cuối
            var trimmed = stripTrailingPunctuation(limited)

            // Step 3: measure và giảm từng word
            while (!fitsWithinLimit(trimmed + ellipsis + showMoreText)) {
                val lastSpace = limited.lastIndexOf(' ')
                if (lastSpace == -1) break
                limited = limited.substring(0, lastSpace).trim()
                trimmed = stripTrailingPunctuation(limited)
            }

            val textString = "$trimmed$ellipsis$showMoreText"
            val span = SpannableStringBuilder(textString)

            // Copy spans from original text up to the cut range
            if (text is Spanned) {
                // Spans are copied only over the kept prefix, so the ellipsis and label carry none
                // of the original styling.
                TextUtils.copySpansFrom(
                    text, 0, trimmed.length, null, span, 0
                )
            }

            return span
        }

        private fun stripTrailingPunctuation(s: CharSequence): String {
            // Removes one trailing run of . ! ? , ; : or …, so "Hello, world!!" becomes "Hello,
            // world".
            return endPunctPattern!!.matcher(s).replaceFirst("")
        }
    }

    fun setLineLimits(lineNumberCollapse: Int, lineNumberExpend: Int) {
        // A collapse count of 0 is ignored and leaves the previous limits in place.
        if (lineNumberCollapse == 0) return
        collapsedLines = lineNumberCollapse
        expandedLines = lineNumberExpend
        setMaxLines(lineNumberCollapse)
    }


    fun truncate(isResetText: Boolean = false) {
        // Nothing happens until the view has a layout, since both the line count and the
        // truncation width depend on it.
        val l = layout ?: return
        val text = text.toString()
        // Only the first call, or one with isResetText, saves the shown text; a later save would
        // capture already-truncated text with its label.
        if (!isTextSaved || isResetText) {
            originalText = text
            isTextSaved = true
        }
        if (collapsedLines >= l.lineCount) {
            setText(originalText)
            return
        }
        scrollTo(0, 0)
        updateText()

        appendShowMoreLink()
    }

    private fun appendShowMoreLink() {
        // The link covers the last showMoreText.length characters, which relies on cutText ending
        // the text with that label.
        val moreText = text
        val ss = SpannableString(moreText)

        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                maxLines = expandedLines
                setText(originalText)
                isCollapsed = false
                appendShowLessLink()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, moreText.length - showMoreText.length, moreText.length, 0)

        ss.setSpan(
            ForegroundColorSpan(showMoreColor),
            moreText.length - showMoreText.length,
            moreText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod lets the ClickableSpan receive taps.
        movementMethod = LinkMovementMethod.getInstance()
        setText(ss, BufferType.SPANNABLE)
    }

    private fun appendShowLessLink() {
        val lessMoreText = "$text $showLessText"
        val ss = SpannableString(lessMoreText)

        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                maxLines = collapsedLines
                // truncate runs without isResetText, so the saved originalText is cut again, not
                // the current text with its show-less label.
                truncate()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, lessMoreText.length - showLessText.length, lessMoreText.length, 0)

        ss.setSpan(
            ForegroundColorSpan(showLessColor),
            lessMoreText.length - (ellipsis.length + showLessText.length),
            lessMoreText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        movementMethod = LinkMovementMethod.getInstance()
        setText(ss, BufferType.SPANNABLE)
    }

    fun setShowLessTextColor(color: Int) {
        showLessColor = color
    }

    fun setShowMoreTextColor(color: Int) {
        showMoreColor = color
    }

    companion object {
        private val TRAILING_PUNCT_PATTERN = Pattern.compile(
            """[\.!?,;:…]*$""", Pattern.DOTALL
        )
    }

}
