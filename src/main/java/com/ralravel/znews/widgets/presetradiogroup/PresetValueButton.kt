/*
 * A framed, checkable button that inflates one text label, shows a string value in it, and swaps
 * its background and text color whenever its checked state flips. Touches go to an internal
 * listener: a down event checks the button, an up event reports a click, and any outside touch
 * listener is called after that. Each real state change is pushed to the registered
 * PresetCheckable listeners before the button is restyled, which lets a PresetRadioGroup uncheck
 * the previous button. Attributes are read before init(), because updateText and both styles use
 * the value and colors set there.
 */
package com.ralravel.znews.widgets.presetradiogroup

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import unnamed.PresetCheckable
import com.ralravel.znews.R

class PresetValueButton : FrameLayout, PresetCheckable {

    // Views
    private var valueView: TextView? = null

    // Variables
    var value: String? = null

    /**
     * Label color for the unchecked state; when it equals NO_COLOR, applyNormalStyle falls back to
     * the colors the inflated layout gave the label.
     */
    private var normalTextColor: Int = 0

    private var checkedTextColor: Int = 0

    /**
     * Colors taken from the inflated label, used only when normalTextColor equals NO_COLOR.
     */
    private var layoutTextColors: ColorStateList? = null

    /**
     * 0 selects the first-button pressed background, 2 the last, and any other value the middle
     * one.
     */
    private var position: Int = 0

    private var checked: Boolean = false

    /**
     * Captured right after inflation so applyNormalStyle can restore it after applyCheckedStyle
     * has replaced it.
     */
    private var normalBackground: Drawable? = null

    /**
     * Outside listeners are stored rather than installed, because the internal TouchListener owns
     * the view's real touch handling and forwards events to them.
     */
    private var clickListener: View.OnClickListener? = null

    private var touchListener: View.OnTouchListener? = null

    /**
     * Returns the stored outside listener, not the internal TouchListener.
     */
    val onTouchListener: View.OnTouchListener?
        get() = touchListener

    private val checkedListeners: MutableList<PresetCheckable.OnCheckedStateChangeListener>

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        checked = false
        checkedListeners = mutableListOf()

        // Read configurations from attributes
        readAttributes(attrs)

        // Init view
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(context, attrs, defStyleRes) {
        checked = false
        checkedListeners = mutableListOf()

        // Read configurations from attributes
        readAttributes(attrs)

        // Init view
        init()
    }

    override fun isChecked(): Boolean = checked

    override fun addCheckedListener(listener: PresetCheckable.OnCheckedStateChangeListener) {
        checkedListeners.add(listener)
    }

    override fun removeCheckedListener(listener: PresetCheckable.OnCheckedStateChangeListener) {
        checkedListeners.remove(listener)
    }

    /**
     * The value property setter does not refresh the label, so call this after changing value; it
     * also reapplies the normal text color.
     */
    fun updateText() {
        if (normalTextColor != NO_COLOR) {
            valueView!!.setTextColor(normalTextColor)
        }

        valueView!!.text = value
    }

    /**
     * attachToRoot true makes the layout's views children of this frame, so findViewById finds the
     * label among them.
     */
    private fun inflateView() {
        LayoutInflater.from(context).inflate(com.ralravel.znews.R.layout.znp_custom_preset_button, this, true)

        valueView = findViewById(com.ralravel.znews.R.id.znp_cpb_tv_value)

        layoutTextColors = valueView!!.textColors

        // Cache normal background to restore it from checked background
        normalBackground = background
    }

    /**
     * Init the needed listener & other stuffs
     */
    private fun init() {
        inflateView()

        updateText()

        initTouchListener()
    }

    /**
     * Runs on each ACTION_UP seen by the internal listener and passes this button to the stored
     * click listener.
     */
    private fun onReleased(event: MotionEvent) {
        // Report the click
        if (clickListener != null) {
            clickListener?.onClick(this)
        }
    }

    /**
     * Touch only ever checks. setChecked ignores unchanged values, so pressing a button that is
     * already checked sends no notification.
     */
    private fun onPressed(event: MotionEvent) {
        // Update the checked state
        isChecked = true
    }

    /**
     * Keeps the listener away from the framework; clicks are reported from onReleased instead.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    override fun setOnTouchListener(onTouchListener: View.OnTouchListener?) {
        touchListener = onTouchListener
    }

    /**
     * Styleable indexes are used as raw numbers: 3 is the value, 0 the normal color (default
     * primaryColor), 2 the checked color (default white) and 1 the position.
     */
    private fun readAttributes(attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.PresetValueButton,
                0,
                0
        )

        val res = context.resources

        try {
            // Value
            value = a.getString(3)

            // Normal Text color
            normalTextColor = a.getColor(
                    0,
                    res.getColor(com.ralravel.znews.R.color.primaryColor)
            )

            // Checked text color
            checkedTextColor = a.getColor(
                    2,
                    Color.WHITE
            )

            // The default 1 falls into the else branch of applyCheckedStyle, giving the middle
            // background.
            position = a.getInt(1, 1)

        } finally {
            a.recycle()
        }
    }

    private fun initTouchListener() {
        super.setOnTouchListener(TouchListener())
    }

    /**
     * Only a real change does anything. Listeners hear of it before the style is applied. For
     * example, going from false to true calls each listener with true and then runs
     * applyCheckedStyle.
     */
    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked

            // Report check state
            if (checkedListeners.isNotEmpty()) {
                val listenerCount = checkedListeners.size

                for (i in 0 until listenerCount) {
                    checkedListeners[i].onCheckedChanged(this, this.checked)
                }
            }

            // Update UI
            if (this.checked) {
                applyCheckedStyle()
            } else {
                applyNormalStyle()
            }
        }
    }

    /**
     * Goes through the isChecked setter, so it notifies listeners and restyles like any other
     * change.
     */
    override fun toggle() {
        isChecked = !this.checked
    }

    private fun applyCheckedStyle() {
        if (position == 0) {
            setBackgroundResource(com.ralravel.znews.R.drawable.znp_first_preset_button_pressed)
        } else if (position == 2) {
            setBackgroundResource(com.ralravel.znews.R.drawable.znp_last_preset_button_pressed)
        } else {
            setBackgroundResource(com.ralravel.znews.R.drawable.znp_middle_preset_button_pressed)
        }

        // Always update text color
        valueView!!.setTextColor(checkedTextColor)
    }

    private fun applyNormalStyle() {
        background = normalBackground

        // Always update text color
        if (normalTextColor != NO_COLOR) {
            valueView!!.setTextColor(normalTextColor)
        } else {
            layoutTextColors?.let { valueView!!.setTextColor(it) }
        }
    }

    /**
     *
     * The internal touch listener to handle pressing and releasing events.
     */
    private inner class TouchListener : View.OnTouchListener {
        /**
         * Always returns true, so the event is consumed whatever the outside listener returns.
         * Other actions, such as move or cancel, reach only the outside listener.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> onPressed(event)

                MotionEvent.ACTION_UP -> onReleased(event)
            }

            // Delegate this event to touchListeners chain

            if (touchListener != null) {
                touchListener!!.onTouch(v, event)
            }

            // We consume this event
            return true
        }
    }

    companion object {

        /**
         * 0 is also fully transparent black, so a color attribute set to that value is treated as
         * unset.
         */
        val NO_COLOR = 0
    }
}
