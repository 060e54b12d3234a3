/*
 * Stacks a horizontally centred sponsor label above a border view and centres an ad banner within
 * that border's height. onFinishInflate looks up the label and border by id, and onViewAdded
 * records any ZAdsBanner child. onMeasure picks the banner size from its size enum and copies it
 * onto a ZAdsDorrivoNativeBanner first child. It then makes the border 1 dp larger each way, and
 * onLayout places the children from those measured sizes.
 */
package com.ralravel.znews.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsBannerSize
import com.dorrivo.ads.partner.banner.ZAdsDorrivoNativeBanner
import com.ralravel.znews.R

import unnamed.DisplayUtils

class ZAdsLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    @JvmField
    var sponsoredText: TextView? = null
    @JvmField
    var borderView: View? = null
    @JvmField
    var adsBanner: ZAdsBanner? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        sponsoredText = findViewById(R.id.content_tv_sponsored)
        borderView = findViewById(R.id.content_v_border)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // When not visible, children are not repositioned and keep whatever bounds they last had.
        if (visibility != View.VISIBLE) return

        var currentTop = paddingTop

        if (sponsoredText != null) {
            // Centres horizontally, for example a 1080 px wide layout and a 200 px label give a
            // left edge of 440.
            val textVw = (right - left - sponsoredText!!.measuredWidth) / 2
            sponsoredText?.layout(
                textVw,
                currentTop,
                textVw + sponsoredText!!.measuredWidth,
                currentTop + sponsoredText!!.measuredHeight
            )
            // Advancing here puts the border directly below the label.
            currentTop += sponsoredText!!.measuredHeight
        }
        var adsBorderHeightPaddingTop = 0

        if (borderView != null) {
            val textVw = (right - left - borderView!!.measuredWidth) / 2
            borderView?.layout(
                textVw,
                currentTop,
                textVw + borderView!!.measuredWidth,
                currentTop + borderView!!.measuredHeight
            )
            // Only the height is recorded and currentTop is not advanced, so the banner is placed
            // against the same top as the border.
            adsBorderHeightPaddingTop = borderView!!.measuredHeight
        }
        if (adsBanner != null) {
            val adDisplay = (right - left - adsBanner!!.measuredWidth) / 2
            // The border is the banner plus 1 dp, so this is about half a dp. At density 3, (753 -
            // 750) / 2 = 1 px. Without a border it becomes (0 - h) / 2, which lifts the banner by
            // half its height.
            val adTainerHeighPadingTop =
                (adsBorderHeightPaddingTop - adsBanner!!.measuredHeight) / 2

            adsBanner?.layout(
                adDisplay,
                currentTop + adTainerHeighPadingTop,
                adDisplay + adsBanner!!.measuredWidth,
                currentTop + adTainerHeighPadingTop + adsBanner!!.measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // A hidden layout still reports 1 px of height, not 0.
        if (visibility != VISIBLE) {
            // Hidden case
            setMeasuredDimension(width, 1)
            return
        }

        var adHeight: Int
        var adWidth: Int
        var height = 0

        // Measure sponsor label
        if (sponsoredText != null) {
            // The label may be at most the layout's width and any height.
            sponsoredText?.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            height += sponsoredText!!.measuredHeight
        }

        if (adsBanner != null) {
            when {
                adsBanner!!.adsSize == ZAdsBannerSize.R31_RECTANGLE -> {
                    adWidth = DisplayUtils.dpToPx(context, 300)
                    adHeight = DisplayUtils.dpToPx(context, 100)
                }

                // These two sizes share the same 300 by 250 dp box.
                adsBanner!!.adsSize == ZAdsBannerSize.MEDIUM_RECTANGLE ||
                        adsBanner!!.adsSize == ZAdsBannerSize.R169_RECTANGLE -> {
                    adWidth = DisplayUtils.dpToPx(context, 300)
                    adHeight = DisplayUtils.dpToPx(context, 250)
                }

                adsBanner!!.adsSize == ZAdsBannerSize.FULL_PAGE -> {
                    // Takes whatever height the parent's spec carries, whatever its mode.
                    adHeight = MeasureSpec.getSize(heightMeasureSpec)
                    adWidth = width
                }

                else -> {
                    // Default case
                    adWidth = 0
                    // Unrecognised sizes measure the banner as empty. With a border present, the
                    // border shrinks to 1 dp square.
                    adHeight = 0
                }
            }

            adsBanner?.let { ads ->
                if (ads.childCount > 0) {
                    // Only a first child of this type is resized, so it matches the exact size
                    // forced on the banner below.
                    val view = ads.getChildAt(0)
                    when (view) {
                        is ZAdsDorrivoNativeBanner -> {
                            val adsBannerParams = view.layoutParams
                            adsBannerParams.width = adWidth
                            adsBannerParams.height = adHeight
                            view.layoutParams = adsBannerParams
                        }
                    }
                }
            }

            // EXACTLY pins the banner to the chosen box regardless of its own content.
            adsBanner?.measure(
                MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.EXACTLY)
            )
        } else {
            adWidth = 0
            adHeight = 0
        }

        // Measure border view
        if (borderView != null) {
            adWidth += DisplayUtils.dpToPx(context, 1)
            adHeight += DisplayUtils.dpToPx(context, 1)
            // The ad height reaches the total only through the border. Without a border, the
            // measured height covers just the label and padding.
            height += adHeight

            borderView?.measure(
                MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.EXACTLY)
            )
        }

        // The width is the spec's size whatever its mode.
        setMeasuredDimension(width, paddingTop + height + paddingBottom)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // A later ZAdsBanner replaces the earlier one, and removing a child never clears this
        // field.
        if (child is ZAdsBanner) {
            adsBanner = child
        }
    }
}
