/*
 * Checks ShowMoreTextView's collapse and expand. Each test builds an activity, places the view 400
 * px wide, sets line limits and the long text, then measures and lays it out by hand, so
 * truncation sees real line breaks. Truncating long text must end it with the show-more link as
 * its only ClickableSpan, and clicking that span must restore the full text with the collapse
 * label. Text short enough to fit must come out of truncation unchanged.
 */
package com.ralravel.znews.widgets.textview

import android.text.style.ClickableSpan
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.ralravel.znews.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowMoreTextViewTest {
    /**
     * About 40 copies of one clause make the text far longer than the limits allow at 400 px.
     */
    private val long = "Một đoạn văn rất dài, " .repeat(40) + "hết."

    private fun laidOut(): ShowMoreTextView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // This checks the loaded resources before the link texts below are asserted.
        assertEquals("Tin tức", activity.getString(R.string.app_name))
        val view = ShowMoreTextView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view, ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT)) })
        view.setLineLimits(2, 50)
        view.text = long
        // The width is exact and the height unspecified, so the view measures to the full height
        // its text needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, 400, view.measuredHeight)
        return view
    }

    @Test
    fun collapsesWithShowMoreLinkAndExpandsOnTap() {
        val view = laidOut()
        view.truncate()
        val collapsed = view.text
        assertTrue(collapsed.toString(), collapsed.endsWith("…Xem thêm"))
        assertTrue(collapsed.length < long.length)
        // single() fails unless the collapsed text carries exactly one clickable span.
        val link = (collapsed as Spanned).getSpans(0, collapsed.length, ClickableSpan::class.java).single()
        link.onClick(view)
        assertTrue(view.text.toString().startsWith(long))
        assertTrue(view.text.endsWith("Thu go\u0323n"))
    }

    @Test
    fun shortTextStaysWhole() {
        val view = laidOut()
        view.text = "Ngắn."
        // After the new text is set, it is measured and laid out again, so truncation sees the new
        // text's lines.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, 400, view.measuredHeight)
        view.truncate(true)
        assertEquals("Ngắn.", view.text.toString())
    }
}
