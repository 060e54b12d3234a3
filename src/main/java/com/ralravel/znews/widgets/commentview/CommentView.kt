/*
 * A frame that shows a comment icon with a counter label. It hides the counter for zero or
 * negative counts, shows a shortened count otherwise, and can recolor the icon. All setup happens
 * in init, called from the constructor. If inflation throws, the error is logged and both child
 * references stay null, so the later safe calls do nothing.
 */
package com.ralravel.znews.widgets.commentview

import androidx.core.graphics.drawable.DrawableCompat
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

import unnamed.Logger

class CommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var viewContext: Context? = null
    private var iconView: ImageView? = null
    private var counterView: CustomTextView? = null

    init {
        init(context)
    }

    fun init(ctx: Context) {
        try {
            viewContext = ctx
            val layoutInflater = LayoutInflater.from(ctx)
            val contentView = layoutInflater.inflate(R.layout.znp_custom_comment_layout, null)
            iconView = contentView.findViewById(R.id.znp_cmv_v_background)
            counterView = contentView.findViewById(R.id.znp_cmv_tv_counter)
            addView(contentView)
        } catch (ex: Exception) {
            Logger.d(ex)
        }
    }

    fun setCommentCounter(value: Long) {
        if (value <= 0) {
            counterView?.visibility = View.GONE
        } else {
            counterView?.visibility = View.VISIBLE
            counterView?.text = formatCount(value)
        }
    }

    /**
     * Tints the drawable already held by the icon; the non-null assertion requires the ImageView
     * to have a drawable set.
     */
    fun setTintIconComment(color: Int) {
        iconView?.let {
            val drawableBack = iconView?.drawable
            DrawableCompat.setTint(drawableBack!!, color)
        }
    }

    // Shortens large counts, e.g. 999, 1.5k, 12k
    fun formatCount(value: Long): String {
        // Traces: 999 appends "999" as is. 1500 appends "1", then firstDigit 500/100 = 5 gives
        // "1.5k". 2000 has remainder 0 and gives "2k". 12345 gives 12345/1000 = "12k". 0 skips
        // every branch and returns an empty string.
        val ret = StringBuilder()
        try {
            if (value != 0L) {
                if (value < 1000) {
                    ret.append(value.toString())
                } else {
                    // Only reached for values of 1000 or more, so this is true just above 9999,
                    // where no decimal is shown.
                    if (1000 > value || 9999 < value) {
                        ret.append(value / 1000)
                        ret.append("k")
                    } else {
                        ret.append(value / 1000)
                        val firstDigit: Long = (value % 1000) / 100
                        if (value % 1000 != 0L) {
                            ret.append(".")
                            ret.append(firstDigit)
                        }
                        ret.append("k")
                    }
                }
            }
        } catch (ex: Exception) {
            Logger.d(ex)
        }
        return ret.toString()
    }
}
