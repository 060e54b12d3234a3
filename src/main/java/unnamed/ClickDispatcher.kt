package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/**
 * Click and text helpers shared by the screens: one click at a time, hiding the keyboard, theme
 * colours, the "@name: " prefix of replies and the article text styles.
 */
object ClickDispatcher {
    private const val MIN_CLICK_INTERVAL = 500L
    private var lastClickTime = 0L

    /**
     * Runs the action unless another one ran less than half a second ago, so a double tap opens
     * one screen only.
     */
    @JvmStatic
    fun dispatch(action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_CLICK_INTERVAL) return
        lastClickTime = now
        action()
    }

    /**
     * Hides the soft keyboard shown for the view's window (or the activity's focused view).
     */
    @JvmStatic
    @JvmOverloads
    fun dispatch(view: View?, activity: Activity? = null) {
        val target = activity?.currentFocus ?: view ?: return
        val manager = target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(target.windowToken, 0)
    }

    /**
     * The colour a theme attribute points at in the context's theme.
     */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    /**
     * Shows the mention in its colour followed by the content in its own colour.
     */
    @JvmStatic
    fun setMentionText(view: TextView, mention: String, mentionColor: Int, content: CharSequence?, contentColor: Int) {
        val text = SpannableStringBuilder(mention)
        text.setSpan(ForegroundColorSpan(mentionColor), 0, mention.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val start = text.length
        text.append(content ?: "")
        text.setSpan(ForegroundColorSpan(contentColor), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = text
    }

    /**
     * Applies a text appearance, a typeface and the line height in pixels.
     */
    @JvmStatic
    fun applyTextStyle(view: TextView, style: Int, typeface: Typeface, lineHeight: Float) {
        androidx.core.widget.TextViewCompat.setTextAppearance(view, style)
        view.typeface = typeface
        androidx.core.widget.TextViewCompat.setLineHeight(view, lineHeight.toInt())
    }
}

fun View.hideKeyboard() = ClickDispatcher.dispatch(this)

fun CharSequence?.isValidEmail(): Boolean =
    !isNullOrEmpty() && android.util.Patterns.EMAIL_ADDRESS.matcher(this).matches()
