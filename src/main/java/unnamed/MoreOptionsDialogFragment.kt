/*
 * Shows an options sheet for an article or a web page and forwards the user's choices to a host
 * that implements OptionsListener. Callers build it through a companion factory, which stores
 * flags in the arguments Bundle. onViewCreated first reads those flags in setupOptions to choose
 * the visible rows and the theme, and only then wires the click and seek bar handlers. Every tap
 * dismisses the sheet before the listener is called. Font size moves keep the sheet open, save the
 * level to AppPreferences under FONT_SIZE_LEVEL and notify the host.
 */
package unnamed

import android.os.Bundle
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.ralravel.znews.R

class MoreOptionsDialogFragment: BaseDialogFragment(), View.OnClickListener {
    /**
     * Callbacks to the host: each tap branch in onClick calls at most one of these after
     * dismissing, and onFontSizeChanged fires on every seek bar progress change.
     */
    interface OptionsListener {
        fun onBookmarkClick()
        fun onCopyLinkClick()
        fun onOpenBrowserClick()
        fun onThemeChanged(isDarkMode: Boolean)
        fun onFontSizeChanged(size: Int)
        fun onShareClick()
    }

    /**
     * The parent fragment is tried first and the activity is the fallback. A null result makes
     * each ?. listener call below a no-op.
     */
    private fun getListener(): OptionsListener? {
        return parentFragment as OptionsListener? ?: activity as OptionsListener?
    }

    /**
     * Must run after the view exists, because every branch goes through requireView().
     */
    private fun setupOptions() {
        // A missing arguments Bundle or key reads as false, so that case takes the article branch.
        val fromWebView = arguments?.getBoolean("FROM_WEBVIEW") ?: false
        // Web page mode hides the bookmark, theme and font size rows and shows share. It always
        // paints a theme, using light when IS_DARK_MODE is absent.
        if (fromWebView) {
            requireView().findViewById<LinearLayout>(R.id.containerMoreOptionsBookmark).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.containerTheme).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.containerFontSize).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.containerShare).visibility = View.VISIBLE
            val isDarkMode = arguments?.getBoolean("IS_DARK_MODE") ?: false
            applyTheme(isDarkMode)
        } else {
            // These stay nullable: a null Bundle gives null here, and the when blocks below treat
            // null the same as false.
            val isBookmarked = arguments?.getBoolean("BOOKMARKED")
            val isShowFontSize = arguments?.getBoolean("FONT_SIZE")
            // The bookmark label and icon change only while a context is attached, because the
            // drawables need one.
            context?.let {
                when (isBookmarked) {
                    true -> {
                        requireView().findViewById<TextView>(R.id.tvMoreOptionsBookmark).text =
                                getString(R.string.article_detail_setting_bookmarked)
                        requireView().findViewById<ImageView>(R.id.ivMoreOptionsBookmark).setImageDrawable(
                                ContextCompat.getDrawable(it, R.drawable.ic_bookmark_blue)
                        )
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvMoreOptionsBookmark).text =
                                getString(R.string.article_detail_setting_bookmark)
                        requireView().findViewById<ImageView>(R.id.ivMoreOptionsBookmark).setImageDrawable(
                                ContextCompat.getDrawable(it, R.drawable.ic_bookmark)
                        )
                    }
                }
            }
            // The font size and theme rows appear together in place of the share row; without the
            // flag, only share is shown.
            when (isShowFontSize) {
                true -> {
                    // A missing stored level falls back to 1, and any value outside 0..4 is reset
                    // to 1, so a stored 7 shows as 1. Setting progress here runs before
                    // setupListeners attaches the change listener, so restoring the level neither
                    // rewrites the preference nor notifies the host.
                    val level = AppPreferences.instance.getInt2("FONT_SIZE_LEVEL") ?: 1
                    requireView().findViewById<SeekBar>(R.id.seekBarFontSize).progress =
                            if (level < 0 || level > 4) 1 else level
                    requireView().findViewById<LinearLayout>(R.id.containerFontSize).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.containerTheme).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.containerShare).visibility = View.GONE
                }
                else -> {
                    requireView().findViewById<LinearLayout>(R.id.containerFontSize).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.containerTheme).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.containerShare).visibility = View.VISIBLE
                }
            }
            // Theming happens only when the factory was given a dark mode value; otherwise the
            // layout's default colours and switch state stay as inflated. The switch state set
            // here is what onClick later inverts.
            arguments?.let { it ->
                if (it.containsKey("IS_DARK_MODE")) {
                    val isDarkMode = arguments?.getBoolean("IS_DARK_MODE") ?: false
                    requireView().findViewById<SwitchCompat>(R.id.switchMoreOptionsNightMode).isChecked = isDarkMode
                    applyTheme(isDarkMode)
                }
            }
        }
    }

    /**
     * Recolours the sheet background, each row label, the close text, both dividers and the switch
     * track. Does nothing while no context is attached.
     */
    private fun applyTheme(isDarkMode: Boolean) {
        context?.let { it ->
            requireView().findViewById<LinearLayout>(R.id.parentContainer).background = when (isDarkMode) {
                true -> ContextCompat.getDrawable(it, R.drawable.znp_top_left_top_right_corner_background_options_dark)
                else -> ContextCompat.getDrawable(it, R.drawable.znp_top_left_top_right_corner_background_options_light)
            }
            when (isDarkMode) {
                true -> {
                    TextStyleManager.instance.setDarkTextColor(requireView().findViewById(R.id.tvMoreOptionsTitle), "TITLE")
                    TextStyleManager.instance.setDarkTextColor(requireView().findViewById(R.id.tvMoreOptionsBookmark), "TITLE")
                    TextStyleManager.instance.setDarkTextColor(requireView().findViewById(R.id.tvMoreOptionsCopyLink), "TITLE")
                    TextStyleManager.instance.setDarkTextColor(requireView().findViewById(R.id.tvMoreOptionsOpenBrowser), "TITLE")
                    TextStyleManager.instance.setDarkTextColor(requireView().findViewById(R.id.tvMoreOptionsMode), "TITLE")
                    TextStyleManager.instance.setDarkTextColor(requireView().findViewById(R.id.tvMoreOptionsFontSize), "TITLE")
                    TextStyleManager.instance.setDarkTextColor(requireView().findViewById(R.id.tvMoreOptionsShare), "TITLE")
                    requireView().findViewById<TextView>(R.id.tvMoreOptionsClose).setTextColor(
                            ContextCompat.getColor(it, R.color.znp_nad_content_img_summary_dark_mode)
                    )
                }
                else -> {
                    TextStyleManager.instance.setLightTextColor(requireView().findViewById(R.id.tvMoreOptionsTitle), "TITLE")
                    TextStyleManager.instance.setLightTextColor(requireView().findViewById(R.id.tvMoreOptionsBookmark), "TITLE")
                    TextStyleManager.instance.setLightTextColor(requireView().findViewById(R.id.tvMoreOptionsCopyLink), "TITLE")
                    TextStyleManager.instance.setLightTextColor(requireView().findViewById(R.id.tvMoreOptionsOpenBrowser), "TITLE")
                    TextStyleManager.instance.setLightTextColor(requireView().findViewById(R.id.tvMoreOptionsMode), "TITLE")
                    TextStyleManager.instance.setLightTextColor(requireView().findViewById(R.id.tvMoreOptionsFontSize), "TITLE")
                    TextStyleManager.instance.setLightTextColor(requireView().findViewById(R.id.tvMoreOptionsShare), "TITLE")
                    requireView().findViewById<TextView>(R.id.tvMoreOptionsClose).setTextColor(
                            ContextCompat.getColor(it, R.color.znp_warm_grey)
                    )
                }
            }
            // Both dividers take their colour from the DIVIDER_RELATION style key for the chosen
            // mode.
            TextStyleManager.instance.setBackgroundByKey(
                    requireView().findViewById(R.id.dividerMoreOptions1),
                    "DIVIDER_RELATION",
                    isDarkMode)
            TextStyleManager.instance.setBackgroundByKey(
                    requireView().findViewById(R.id.dividerMoreOptions2),
                    "DIVIDER_RELATION",
                    isDarkMode)
            // set custom color for switch button
            val backgroundColor = if (isDarkMode)
                ContextCompat.getColor(it, R.color.switch_inactive_color_dark)
            else
                ContextCompat.getColor(it, R.color.switch_inactive_color_light)
            // Pairs by index with status below: the checked state uses primaryLightColor, and any
            // other state uses the mode's inactive colour.
            val backgroundColorList = intArrayOf(
                    ContextCompat.getColor(it, R.color.primaryLightColor),
                    backgroundColor
            )
            // The empty state set matches every state, so it must stay last, since ColorStateList
            // uses the first entry that matches.
            val status = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
            )
            val list = ColorStateList(status, backgroundColorList)
            requireView().findViewById<SwitchCompat>(R.id.switchMoreOptionsNightMode).trackTintList = list
        }
    }

    /**
     * Every row shares this fragment as its click handler, and onClick tells the rows apart by
     * view identity.
     */
    private fun setupListeners() {
        requireView().findViewById<LinearLayout>(R.id.containerMoreOptionsBookmark).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.containerCopyLink).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.containerOpenBrowser).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.containerShare).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMoreOptionsClose).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.containerTheme).setOnClickListener(this)
        // The handler does not check fromUser, so a progress change made in code would also save
        // the level and notify the host.
        requireView().findViewById<SeekBar>(R.id.seekBarFontSize).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                AppPreferences.instance.putInt2("FONT_SIZE_LEVEL", progress)
                getListener()?.onFontSizeChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * Each branch compares the tapped view with a fresh lookup by id. The sheet is dismissed with
     * state loss allowed, so it still closes after the host has saved its state, and only then is
     * the listener called.
     */
    override fun onClick(view: View) {
        when (view) {
            requireView().findViewById<LinearLayout>(R.id.containerMoreOptionsBookmark) -> {
                dismissAllowingStateLoss()
                getListener()?.onBookmarkClick()
            }
            requireView().findViewById<LinearLayout>(R.id.containerCopyLink) -> {
                dismissAllowingStateLoss()
                getListener()?.onCopyLinkClick()
            }
            requireView().findViewById<LinearLayout>(R.id.containerOpenBrowser) -> {
                dismissAllowingStateLoss()
                getListener()?.onOpenBrowserClick()
            }
            requireView().findViewById<LinearLayout>(R.id.containerShare) -> {
                dismissAllowingStateLoss()
                getListener()?.onShareClick()
            }
            requireView().findViewById<LinearLayout>(R.id.containerTheme) -> {
                dismissAllowingStateLoss()
                // The switch is not toggled in place. The host receives the opposite of its
                // current state: a checked, dark switch sends false.
                getListener()?.onThemeChanged(!requireView().findViewById<SwitchCompat>(R.id.switchMoreOptionsNightMode).isChecked)
            }
            requireView().findViewById<TextView>(R.id.tvMoreOptionsClose) -> {
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {

        /**
         * Web page variant: no bookmark or font size flags are stored, and a null isDarkMode
         * leaves the key out, which gives light colours.
         */
        fun newInstanceFromWebView(isDarkMode: Boolean?): MoreOptionsDialogFragment {
            return MoreOptionsDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("FROM_WEBVIEW", true)
                    isDarkMode?.let {
                        putBoolean("IS_DARK_MODE", it)
                    }
                }
            }
        }

        /**
         * Article variant: a null isDarkMode leaves the key out, which makes setupOptions skip
         * theming entirely.
         */
        fun newInstance(isBookmarked: Boolean, isShowFontSize: Boolean, isDarkMode: Boolean?): MoreOptionsDialogFragment {
            return MoreOptionsDialogFragment().apply {
                arguments = Bundle().apply {
                    this.putBoolean("BOOKMARKED", isBookmarked)
                    this.putBoolean("FONT_SIZE", isShowFontSize)
                    isDarkMode?.let {
                        this.putBoolean("IS_DARK_MODE", it)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.article_more_options_fragment, container, false)
    }

    /**
     * Options must come before listeners, so that restoring the seek bar position does not trigger
     * the change listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOptions()
        setupListeners()
    }
}
