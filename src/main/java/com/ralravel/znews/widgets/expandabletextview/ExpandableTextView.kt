/*
 * Collapses long text: once new text is laid out, text of more than 8 lines is cut to 5 lines with
 * an end ellipsis, while setMaxLines lifts any limit on text of 8 lines or fewer. After every
 * layout pass it posts the result of isTextTruncated into expanded and notifies each listener.
 * toggleExpanded switches between 5 lines and no limit, and lockTextChanges stops all later
 * onTextChanged handling.
 */
package com.ralravel.znews.widgets.expandabletextview

import com.ralravel.znews.widgets.CustomTextView
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet


class ExpandableTextView : CustomTextView {

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var expanded = false
    private val expandListeners = arrayListOf<OnExpandListener>()
    private var requestedMaxLines = Int.MAX_VALUE
    private var textChangesLocked = false

    interface OnExpandListener {
        fun onExpandChanged(isExpanded: Boolean)
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)

        // Posted so the check runs after the layout pass. Because it runs on every layout,
        // listeners can be notified several times with the same value.
        post {
            expanded = isTextTruncated()
            expandListeners.forEach { it.onExpandChanged(expanded) }
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (textChangesLocked) return

        // Deferred because lineCount only reflects the new text after the next layout.
        post {
            if (lineCount <= 5) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            if (lineCount > 8) {
                maxLines = 5
            }
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun addExpandListener(listener: OnExpandListener) {
        expandListeners.add(listener)
    }

    fun lockTextChanges() {
        textChangesLocked = true
    }

    override fun setMaxLines(maxlines: Int) {
        requestedMaxLines = maxlines
        // The request is stored even when it is not applied. For example, setMaxLines(5) on 6
        // lines stores 5 but passes Int.MAX_VALUE to the view, while on 9 lines it passes 5.
        super.setMaxLines(if (lineCount <= 8) Int.MAX_VALUE else maxlines)
    }

    fun getMyMaxLines() = requestedMaxLines

    fun toggleExpanded() {
        // Example: with expanded false and no stored limit, the text collapses to 5 lines, which
        // take effect only above 8 lines. Any other case removes the limit.
        if (!expanded && (requestedMaxLines == Int.MAX_VALUE || lineCount <= 8)) {
            maxLines = 5
        } else {
            maxLines = Int.MAX_VALUE
        }
    }
}
