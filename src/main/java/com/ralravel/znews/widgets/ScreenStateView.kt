package com.ralravel.znews.widgets

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import unnamed.ImageLoader

/**
 * View show state of screen: when app loading, show loading screen with spinner indicator,
 * when app has load completely, show data,
 * when app receive no data response, show no data icon with custom message
 */
class ScreenStateView : RelativeLayout {

    private var context: Context? = null
    private var inflater: LayoutInflater? = null

    private var loadingLayout: View? = null

    private var emptyLayout: View? = null

    private var messageView: TextView? = null

    private var iconView: ImageView? = null

    private var imageLoader: RequestManager = Glide.with(this)

    /**
     * Loading icon options
     *
     */
    private var loadingIconOptions = RequestOptions()
            .centerInside()
            .placeholder(R.drawable.znp_transparent_holder_background)

    /**
     * Empty icon options
     *
     */
    private var emptyIconOptions = RequestOptions()
            .centerInside()
            .placeholder(R.drawable.znp_transparent_holder_background)

    /**
     * State of this view
     *
     * @see Global.ViewState
     */
    var currentState: Global.ViewState? = null

    /**
     * Empty message to show to user, if empty, default message will be displayed
     */
    private var message: String? = null

    /**
     * Shimmer placeholder list shown while loading
     */
    private var shimmerEnabled: Boolean = false
    private var shimmerLayout: LinearLayout? = null
    /**
     * The initial state.
     */
    private var initialState: Int = 0

    /**
     * custom click listener
     */
    private var clickListener: ScreenStateClickListener? = null

    /**
     * Layout resource of a shimmer item
     */
    private var itemLayoutRes: Int = 0

    private var shimmerItemCount: Int = 10

    private var shimmerItemWeight:Int = 48
    /**
     * Constructor

     * @param context
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        readAttributes(attrs)
        initViews()
    }

    /**
     * Constructor
     * @param context           context
     * @param attrs             AttributeSet
     * @param defStyleAttr      defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        readAttributes(attrs)
        initViews()
    }

    /**
     * These ids match the XML enum for the initial state. Unknown values fall back to LOADING, and
     * NO_COMMENT cannot be chosen from XML.
     */
    private fun toViewState(id: Int): Global.ViewState {
        return when (id) {
            0 -> Global.ViewState.LOADING
            1 -> Global.ViewState.NO_DATA
            2 -> Global.ViewState.REFRESH_DATA
            3 -> Global.ViewState.NO_CONNECTION
            4 -> Global.ViewState.SHOW_DATA
            else -> Global.ViewState.LOADING
        }
    }

    /**
     * Read custom attributes
     * @param attrs The attributes of the XML tag that is inflating the view
     */
    private fun readAttributes(attrs: AttributeSet) {
        val typeArray = context!!.obtainStyledAttributes(attrs, R.styleable.ScreenStateView)
        initialState = typeArray.getInteger(5, 0)
        message = typeArray.getString(1)
        shimmerEnabled = typeArray.getBoolean(4, false)
        itemLayoutRes = typeArray.getResourceId(3, 0)
        shimmerItemCount = typeArray.getInteger(2, 10)
        // The weight defaults to -1 when unset, so the single centered item needs an explicit
        // positive value. The count defaults to 10 and the initial state to 0, which is LOADING.
        shimmerItemWeight = typeArray.getInteger(0, -1)
        typeArray.recycle()
    }

    /**
     * Initialize views
     */
    private fun initViews() {
        inflater = LayoutInflater.from(context)

        // The layout is inflated unattached so its children can be looked up and configured before
        // addView() below.
        val viewLayout = inflater!!.inflate(R.layout.znp_screen_state_layout, this, false)

        loadingLayout = viewLayout.findViewById(R.id.znp_base_loading_layout)
        emptyLayout = viewLayout.findViewById(R.id.znp_base_empty_layout)
        messageView = viewLayout.findViewById(R.id.znp_base_tv_message)
        iconView = viewLayout.findViewById(R.id.znp_base_iv_icon)
        shimmerLayout = viewLayout.findViewById(R.id.znp_shimmer_rcv)

        // Shimmer items are built once, at construction. itemLayoutRes must name a real layout
        // when shimmer is enabled, and removeAllViews() drops any children defined in the XML.
        if (shimmerEnabled){
            shimmerLayout?.removeAllViews()
            // The weight attribute is only tested for being positive. The single item always gets
            // weight 1, so it takes the leftover space along the layout's orientation and is
            // centered.
            if (shimmerItemCount == 1 && shimmerItemWeight > 0) {
                val view = LayoutInflater.from(getContext()).inflate(itemLayoutRes, null, false)
                val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.weight = 1F
                layoutParams.gravity = Gravity.CENTER
                view.layoutParams = layoutParams
                shimmerLayout?.addView(view)
            } else {
                for (i in 0 until shimmerItemCount) {
                    // Inflating with a null root discards the item's own root layout params, so
                    // LinearLayout defaults apply. A count of 0 or less adds nothing.
                    shimmerLayout?.addView(LayoutInflater.from(getContext()).inflate(itemLayoutRes, null))
                }
            }
        }

        // The listener is read at click time, so it may be set after construction.
        emptyLayout?.setOnClickListener { view ->
            if (clickListener != null) {
                clickListener!!.onClick(view)
            }
        }

        // A custom XML message survives only in states that leave the text alone. NO_DATA and
        // NO_CONNECTION overwrite it with their default strings.
        if (!TextUtils.isEmpty(message)) {
            setMessage(message ?: "")
        }

        addView(viewLayout)

        // The initial state is applied only after the views are attached, so its visibility
        // changes take effect.
        setViewState(toViewState(initialState))
    }

    /**
     * Set icon resource id for loading state
     * @param resId    the icon resource id
     */
    fun setIconResource(resId: Int) {
        ImageLoader.getInstance().loadImageWithTransformAndId(imageLoader,
                loadingIconOptions, resId, iconView)
    }

    fun setIconVisible(visible: Int){
        iconView?.visibility = visible
    }

    /**
     * Set message for this view
     * @param message   String
     */
    fun setMessage(message: String) {
        messageView?.text = message
    }

    /**
     * Set message for this view
     * @param messageResId   String resource id
     */
    fun setMessage(messageResId: Int) {
        messageView?.setText(messageResId)
    }

    /**
     * Set data state click listener to listener click events
     *
     * @param listener the click listener interface to notify events
     *
     * @see ScreenStateClickListener
     */
    fun setStateViewClickListener(listener: ScreenStateClickListener) {
        this.clickListener = listener
    }

    /**
     * Set viewState state
     *
     * @param state ViewState, see Global.ViewState.
     */
    fun setViewState(state: Global.ViewState) {
        this.currentState = state
        when (state) {
            Global.ViewState.LOADING -> {
                emptyLayout?.visibility = View.GONE
                if (shimmerEnabled){
                    // When enabled, the shimmer list replaces the spinner.
                    loadingLayout?.visibility = View.GONE
                    shimmerLayout?.visibility = View.VISIBLE
                }else{
                    loadingLayout?.visibility = View.VISIBLE
                    shimmerLayout?.visibility = View.GONE
                }
            }

            Global.ViewState.SHOW_DATA -> {
                emptyLayout?.visibility = View.GONE
                loadingLayout?.visibility = View.GONE
                shimmerLayout?.visibility = View.GONE
            }

            Global.ViewState.NO_DATA -> {
                emptyLayout?.visibility = View.VISIBLE
                loadingLayout?.visibility = View.GONE
                shimmerLayout?.visibility = View.GONE
                ImageLoader.getInstance().loadImageWithTransformAndId(imageLoader,
                        emptyIconOptions, R.drawable.znp_ic_information, iconView)
                messageView?.setText(R.string.znp_msg_no_data)
            }

            // NO_COMMENT keeps whatever icon and message were set before; the caller supplies
            // them.
            Global.ViewState.NO_COMMENT -> {
                emptyLayout?.visibility = View.VISIBLE
                loadingLayout?.visibility = View.GONE
                shimmerLayout?.visibility = View.GONE
            }

            Global.ViewState.NO_CONNECTION -> {
                emptyLayout?.visibility = View.VISIBLE
                loadingLayout?.visibility = View.GONE
                shimmerLayout?.visibility = View.GONE
                ImageLoader.getInstance().loadImageWithTransformAndId(imageLoader,
                        emptyIconOptions, R.drawable.znp_ic_wifi, iconView)
                messageView?.setText(R.string.znp_msg_no_connection)
            }

            Global.ViewState.REFRESH_DATA -> {
                // REFRESH_DATA shows the empty layout together with the loading indicator.
                emptyLayout?.visibility = View.VISIBLE
                if (shimmerEnabled){
                    loadingLayout?.visibility = View.GONE
                    shimmerLayout?.visibility = View.VISIBLE
                }else{
                    loadingLayout?.visibility = View.VISIBLE
                    shimmerLayout?.visibility = View.GONE
                }
            }

            else -> {
                emptyLayout?.visibility = View.GONE
                loadingLayout?.visibility = View.VISIBLE
                shimmerLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Interface listen click even on data empty screen
     */
    interface ScreenStateClickListener {
        /**
         * Called when user click on empty screen
         *
         * @param view the clicked view
         */
        fun onClick(view: View)
    }

}
