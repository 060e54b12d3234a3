package com.ralravel.znews.widgets.presetradiogroup

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import unnamed.PresetCheckable
import com.ralravel.znews.R
import unnamed.ViewIdGenerator

/**
 * LinearLayout that keeps at most one PresetCheckable child checked and reports the checked id to
 * an OnCheckedChangeListener.
 */
class PresetRadioGroup : LinearLayout {

    // Variables
    var checkedId: Int
        private set

    /**
     * Set while the group itself unchecks the previous child, so CheckedListener returns early
     * instead of treating that change as a new selection and recursing.
     */
    private var suppressListener: Boolean = false

    private var checkedChangeListener: OnCheckedChangeListener? = null

    /**
     * Maps child id to child. HierarchyListener fills it when a direct PresetCheckable child is
     * added and clears it on removal. setChildChecked also fills it from findViewById.
     */
    private val viewCache: MutableMap<Int, View>

    // Internal listeners
    private var checkedListener: PresetCheckable.OnCheckedStateChangeListener? = null

    private var hierarchyListener: HierarchyListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewCache = hashMapOf()
        checkedId = View.NO_ID

        readAttributes(attrs)
        initListeners()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(context, attrs, defStyleRes) {
        viewCache = hashMapOf()
        checkedId = View.NO_ID

        readAttributes(attrs)
        initListeners()
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams =
            LayoutParams(context, attrs)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    /**
     * A child that arrives already checked replaces the current selection. The old child is
     * unchecked with callbacks suppressed. The listener runs before super.addView, so the child is
     * not yet in viewCache and the reported button may be null.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is PresetCheckable) {
            if (child.isChecked) {
                if (child.id == View.NO_ID) {
                    child.id = ViewIdGenerator.instance.generateId()
                }

                suppressListener = true

                if (checkedId != View.NO_ID) {
                    setChildChecked(checkedId, false)
                }

                suppressListener = false

                notifyCheckedChange(child.id, true)
            }
        }

        super.addView(child, index, params)
    }

    /**
     * checkedId read from XML only points at a child once inflation is done. Suppression is
     * needed: otherwise CheckedListener would uncheck checkedId, the very child just checked.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        if (checkedId != View.NO_ID) {
            suppressListener = true
            setChildChecked(checkedId, true)
            suppressListener = false

            notifyCheckedChange(checkedId, true)
        }
    }

    fun setOnCheckedChangeListener(checkedChangeListener: OnCheckedChangeListener?) {
        this.checkedChangeListener = checkedChangeListener
    }

    override fun setOnHierarchyChangeListener(listener: ViewGroup.OnHierarchyChangeListener?) {
        // External hierarchy listeners are chained through HierarchyListener instead of replacing
        // it, so child tracking keeps working. hierarchyListener is set in every constructor.
        hierarchyListener!!.setDelegate(listener)
    }

    /**
     * Styleable index 0 holds the initially checked child id; NO_ID when absent. The background is
     * set on every construction, whatever the attributes say.
     */
    private fun readAttributes(attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.PresetRadioGroup,
                0,
                0
        )

        try {
            // Retrieve initial checked child id
            checkedId = a.getResourceId(
                    0,
                    View.NO_ID

            )

            // Set default background
            setBackgroundResource(com.ralravel.znews.R.drawable.znp_preset_radio_group_background)
        } finally {
            a.recycle()
        }
    }

    private fun initListeners() {
        checkedListener = CheckedListener()
        hierarchyListener = HierarchyListener()
        // Calls super because this class's own override only stores a delegate.
        super.setOnHierarchyChangeListener(hierarchyListener)
    }

    /**
     * Cache first, then findViewById, which also searches deeper descendants. An unknown id or a
     * non-PresetCheckable view is ignored.
     */
    private fun setChildChecked(viewId: Int, checked: Boolean) {
        var view: View? = viewCache[viewId]

        // Cache checked view
        if (view == null) {
            view = findViewById(viewId)

            if (view != null) {
                viewCache[viewId] = view
            }
        }

        if (view is PresetCheckable) {
            view.isChecked = checked
        }
    }

    /**
     * checkedId is updated before the callback, so the listener sees the new id through the group
     * as well.
     */
    private fun notifyCheckedChange(checkedId: Int, checked: Boolean) {
        this.checkedId = checkedId

        checkedChangeListener?.onCheckedChanged(this, viewCache[checkedId], checked, this.checkedId)
    }

    /**
     * Supported attributes are standard linear layout attributes
     */
    class LayoutParams(context: Context, attrs: AttributeSet) : LinearLayout.LayoutParams(context, attrs) {
        /**
         * A missing layout_width or layout_height falls back to WRAP_CONTENT instead of letting
         * getLayoutDimension throw.
         */
        override fun setBaseAttributes(a: TypedArray,
                                       widthAttr: Int, heightAttr: Int) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width")
            } else {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height")
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked radio button has changed.</p>
         *
         * @param group     the group in which the checked radio button has changed
         * @param button    the currently checked label
         * @param isChecked the label is checked or not
         * @param checkedId the unique identifier of the newly checked label
         */
        fun onCheckedChanged(group: View, button: View?, isChecked: Boolean, checkedId: Int)
    }

    /**
     * <p>This set of listener handles two things:</p>
     *
     *
     * <ul>
     * <li>it make sure the preset buttons in
     * the same group <strong>do</strong> behave exclusively.</li>
     *
     *
     * <li>it keeps track of all added [PresetCheckable]s in the
     * `group`.</li>
     * </ul>
     */
    private inner class HierarchyListener : ViewGroup.OnHierarchyChangeListener {
        private var delegate: ViewGroup.OnHierarchyChangeListener? = null

        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct PresetCheckable children are tracked; other views pass straight to the
            // delegate.
            if (parent == this@PresetRadioGroup && child is PresetCheckable) {
                var id = child.id

                // If the child doesn't have a id attribute, assign a generated id to it
                if (id == View.NO_ID) {
                    // Children without an id get a generated one so they can be cached and
                    // reported.
                    id = ViewIdGenerator.instance.generateId()
                    child.id = id
                }

                child.addCheckedListener(checkedListener!!)

                // Cache the data
                viewCache[id] = child
            }

            delegate?.onChildViewAdded(parent, child)
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent == this@PresetRadioGroup && child is PresetCheckable) {
                child.removeCheckedListener(checkedListener!!)
            }

            // Runs for every removed child, not only PresetCheckable ones.
            viewCache.remove(child.id)

            delegate?.onChildViewRemoved(parent, child)
        }

        fun setDelegate(delegate: ViewGroup.OnHierarchyChangeListener?) {
            this.delegate = delegate
        }


    }

    /**
     *
     *
     * This listener helps to change the checked view if current checked
     * view in the group change its checked state/
     *
     * It is designed for internal usage.
     *
     */
    private inner class CheckedListener : PresetCheckable.OnCheckedStateChangeListener {
        /**
         * Uncheck the previous child with suppression on, so its own callback returns early. Then
         * record btn as checked.
         */
        override fun onCheckedChanged(btn: View, isChecked: Boolean) {
            // If we're suppressing callbacks, skip this
            if (suppressListener) {
                return
            }

            if (!isChecked) {
                if (btn.id == checkedId) {
                    checkedId = View.NO_ID
                    checkedChangeListener?.onCheckedChanged(this@PresetRadioGroup, btn, false, checkedId)
                }
                return
            }

            suppressListener = true

            if (checkedId != View.NO_ID) {
                setChildChecked(checkedId, false)
            }

            suppressListener = false

            // Finally, report the newly checked button
            val id = btn.id
            notifyCheckedChange(id, true)
        }
    }
}
