/*
 * Settings screen that shows user, location, dark-mode, history and bookmark state from
 * MainViewModel LiveData and sends row taps to Zalo login and logout, dialogs or other activities.
 * The root view is inflated once and reused, so one-time setup (version text, click listeners,
 * Zalo callbacks) runs only while shouldInitViewModel is set, but observers are registered again
 * on each onViewCreated. Data loads on the first onResume, gated by a flag shared by all
 * instances. Login runs authenticateZalo, then zaloAuthCallback, fetchZaloUserInfo and
 * zaloUserCallback, which puts an AvatarData into userData; the userData observer then swaps the
 * logged-in and logged-out layouts.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.ui.activity.contact.ContactActivity
import com.ralravel.znews.ui.activity.email.EmailActivity
import com.ralravel.znews.ui.activity.history.HistoryActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import com.ralravel.znews.widgets.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SettingFragment : BaseMvvmFragment<MainViewModel>(), View.OnClickListener,
    ConfirmDialogCallbackListener, LocationDialog.LocationSelectListener {

    /**
     * Mirrors whether userData last held a value; onClick reads it to decide whether a tap on the
     * login label starts authentication.
     */
    private var loggedIn = false
    /**
     * Assigned in setupListeners, which runs only on first view creation; authenticateZalo and
     * fetchZaloUserInfo depend on that having happened.
     */
    private lateinit var zaloUserCallback: ZaloProfileListener
    private lateinit var zaloAuthCallback: ZaloAuthCallback
    private lateinit var requestManager: RequestManager
    /**
     * Used only for the logged-in avatar: center-cropped, with a loading colour shown until the
     * image arrives.
     */
    private val avatarOptions: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.color.znp_holder_loading)

    companion object {
        // Lives in the companion, so it is shared by every SettingFragment; once cleared, later
        // instances skip refreshData until setFirstResume(true) resets it.
        private var firstResume = true

        fun newInstance(): SettingFragment = SettingFragment()

        fun setFirstResume(value: Boolean) { firstResume = value }
    }

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Later calls return the view already built, keeping its listeners and contents, and leave
        // shouldInitViewModel untouched.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_fragment, container, false)
            shouldInitViewModel = true
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // True only right after inflation, then cleared, so reusing the same root does not bind
        // listeners or Zalo callbacks a second time.
        if (shouldInitViewModel) {
            initVersionViews()
            setupListeners()
            shouldInitViewModel = false
            viewModel.loadDarkMode()
        }
        // Observers are bound to viewLifecycleOwner and removed when the view is destroyed, so
        // they must be registered again on each view creation.
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume while the shared flag is set triggers refreshData; later resumes
        // rely on LiveData and bus events.
        if (firstResume) {
            firstResume = false
            refreshData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    // endregion

    private fun initVersionViews() {
        // Must be set before the userData observer runs, because both avatar-loading paths pass
        // this requestManager.
        requestManager = Glide.with(this)
        view!!.findViewById<TextView>(R.id.tvVersion).text = viewModel.getAppVersion()
        view!!.findViewById<TextView>(R.id.tvVersionApp).text = getString(R.string.znp_common_txt_app_version, viewModel.getAppVersion())
    }

    private fun refreshData() {
        viewModel.loadUserData()
        viewModel.loadLocation()
        viewModel.loadDarkMode()
        viewModel.fetchHistoryCount()
        viewModel.fetchBookmarkCount()
    }

    private fun setupListeners() {
        view!!.findViewById<TextView>(R.id.tvLoginZalo).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerLocation).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerBookmark).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerCurrentNewsRead).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerNotification).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerCheckVersion).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerRatingApp).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerSendEmail).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerContact).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.containerLogOut).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(R.id.frmContainerSwitchMode).setOnClickListener(this)
        // Returning true consumes the long press, so no plain click is delivered afterwards.
        view!!.findViewById<TextView>(R.id.tvVersionApp).setOnLongClickListener { showDevAccessDialog(); true }

        // Notification switch
        val allowPush = AppPreferences.getInstance().getBooleanOrDefault("ALLOW_PUSH", true)
        // The listener is removed before isChecked is set, so setting the initial state does not
        // fire PushSwitchListener and write ALLOW_PUSH again.
        view!!.findViewById<SwitchCompat>(R.id.switchNotification).setOnCheckedChangeListener(null)
        // A null result from the preference read falls back to true, so push is shown as allowed.
        view!!.findViewById<SwitchCompat>(R.id.switchNotification).isChecked = allowPush ?: true
        view!!.findViewById<SwitchCompat>(R.id.switchNotification).setOnCheckedChangeListener(PushSwitchListener.instance)

        zaloUserCallback = object : ZaloProfileListener {
            override fun onZaloProfile(response: JSONObject) {
                try {
                    // A response without "name" is ignored, leaving userData and the stored
                    // USER_DATA unchanged.
                    if (response.has("name")) {
                        val avatarData = AvatarData()
                        avatarData.id = response.optString("id", "")
                        avatarData.name = response.optString("name", "")
                        Logger.log("getZaloUser - avatar")
                        // Any missing level among picture, data and url yields an empty avatar
                        // string instead of an exception.
                        avatarData.avatar = response.optJSONObject("picture")
                            ?.optJSONObject("data")?.optString("url", "") ?: ""
                        Logger.log("getZaloUser - setdata")
                        // Setting userData fires the observer, which shows the logged-in layout;
                        // the same data is also saved as JSON under USER_DATA.
                        viewModel.userData.setValue(avatarData)
                        AppPreferences.getInstance()
                            .putString2("USER_DATA", JsonUtils.toJson(avatarData))
                    }
                } catch (e: Exception) {
                    Logger.log("Load zalo user profile failed")
                }
            }
        }

        zaloAuthCallback = object : ZaloAuthCallback() {
            override fun onAuthSuccess(result: ZaloOAuthResult?) {
                super.onAuthSuccess(result)
                // A successful login goes straight on to fetching the profile, which fills in
                // userData.
                fetchZaloUserInfo()
            }

            override fun onAuthError(errorCode: Int, message: String) {
                super.onAuthError(errorCode, message)
                Logger.log("onAuthError")
            }

            override fun onZaloOutOfDate(context: Context?) {
                super.onZaloOutOfDate(context)
                Logger.log("onZaloOutOfDate")
            }

            override fun onZaloNotInstalled(context: Context?) {
                super.onZaloNotInstalled(context)
                Logger.log("onZaloNotInstalled")
            }
        }
    }

    // region Zalo Auth
    private fun fetchZaloUserInfo() {
        try {
            // If the fragment is detached, context is null and no profile request is made.
            context?.let {
                ZaloSDK.Instance?.getProfile(it, zaloUserCallback, Global.zaloFields)
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }

    private fun authenticateZalo() {
        try {
            if (AuthUtils.isNetworkAvailable()) {
                // Any existing Zalo session is logged out before a new authentication is started.
                ZaloSDK.Instance.logout()
                ZaloSDK.Instance.authenticate(activity, AuthenticateTarget.APP_OR_WEB, zaloAuthCallback)
            } else {
                // Without a network connection, only a toast is shown and no authentication is
                // attempted.
                ToastHelper.showNoConnectionToast()
            }
        } catch (e: Exception) {
            Logger.log("Authenticate Zalo error: $e")
        }
    }

    /**
     * Called from the ConfirmDialogFragment that showLogoutConfirm opens.
     */
    override fun onConfirm() {
        logout()
    }

    private fun logout() {
        try {
            // The stored user JSON is cleared and the logout time recorded; setting userData to
            // null then makes the observer show the logged-out layout.
            AppPreferences.getInstance().putString2("USER_DATA", "")
            AppPreferences.getInstance().putLong("TIME_LOG_OUT", System.currentTimeMillis())
            ZaloSDK.Instance.logout()
            viewModel.userData.setValue(null)
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
    // endregion

    // region UI State
    private fun showLoggedOutState() {
        // Logged-out layout: default avatar, login prompt in blue, and the logout row and its
        // divider removed from the layout.
        ImageLoader.getInstance().loadImage(requestManager, R.drawable.img_avatar_user_default, view!!.findViewById<CircleImageView>(R.id.ivAvatar))
        val tvLoginZalo = view!!.findViewById<TextView>(R.id.tvLoginZalo)
        tvLoginZalo.text = getString(R.string.profile_setting_log_in_zalo)
        context?.let { ctx ->
            view!!.findViewById<TextView>(R.id.tvLoginZalo)
                .setTextColor(ContextCompat.getColor(ctx, R.color.profile_blue_color))
        }
        view!!.findViewById<LinearLayout>(R.id.containerLogOut).visibility = View.GONE
        view!!.findViewById<View>(R.id.dividerLogOut).visibility = View.GONE
    }

    private fun showLoggedInState(userData: AvatarData) {
        // Logged-in layout: Zalo avatar through avatarOptions, user name in place of the login
        // prompt, and the logout row shown.
        ImageLoader.getInstance().loadImageWithTransform(
            requestManager, avatarOptions,
            userData.avatar, view!!.findViewById<CircleImageView>(R.id.ivAvatar)
        )
        view!!.findViewById<TextView>(R.id.tvLoginZalo).text = userData.name
        context?.let { ctx ->
            view!!.findViewById<TextView>(R.id.tvLoginZalo)
                .setTextColor(ClickDispatcher.resolveColor(ctx, R.attr.ArticleTitleColor))
        }
        view!!.findViewById<LinearLayout>(R.id.containerLogOut).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.dividerLogOut).visibility = View.VISIBLE
    }

    private fun observeViewModel() {
        // The dark-mode switch only mirrors the LiveData here; changes are made through
        // frmContainerSwitchMode in onClick.
        viewModel.darkModeEnabled.observe(viewLifecycleOwner) { dark ->
            view!!.findViewById<SwitchCompat>(R.id.switchDarkMode).isChecked = dark
        }

        // A null value, which logout sets, selects the logged-out layout; any AvatarData selects
        // the logged-in one.
        viewModel.userData.observe(viewLifecycleOwner) { userData ->
            if (userData != null) {
                loggedIn = true
                showLoggedInState(userData)
            } else {
                loggedIn = false
                showLoggedOutState()
            }
        }

        viewModel.currentLocation.observe(viewLifecycleOwner) { location ->
            context?.let { ctx ->
                view!!.findViewById<TextView>(R.id.tvLocation)
                    .setTextColor(ClickDispatcher.resolveColor(ctx, R.attr.ArticleTitleColor))
            }
            view!!.findViewById<TextView>(R.id.tvLocation).text = location
        }

        viewModel.historyCount.observe(viewLifecycleOwner) { count ->
            if (count != null && count > 0) {
                view!!.findViewById<TextView>(R.id.tvCurrentNewsRead).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvCurrentNewsRead).text = count.toString()
            } else {
                view!!.findViewById<TextView>(R.id.tvCurrentNewsRead).visibility = View.INVISIBLE
            }
        }

        viewModel.bookmarkCount.observe(viewLifecycleOwner) { count ->
            if (count != null && count > 0) {
                view!!.findViewById<TextView>(R.id.tvBookmarkQuanity).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvBookmarkQuanity).text = count.toString()
            } else {
                view!!.findViewById<TextView>(R.id.tvBookmarkQuanity).visibility = View.INVISIBLE
            }
        }
    }
    // endregion

    // region Dialogs
    private fun showDevAccessDialog() {
        // The positive button gets a null listener because DevAccessDialogListener installs its
        // own once the dialog is shown; back presses and outside touches are disabled, so only the
        // two buttons close it.
        context?.let { ctx ->
            val builder = AlertDialog.Builder(ctx)
            val dialogView =
                LayoutInflater.from(ctx).inflate(R.layout.znp_dl_access_dev_layout, null, false)
            val tipPwd = dialogView.findViewById<TextInputLayout>(R.id.znp_cud_et_pwd_input_layout)
            val edtCurrentPasword = dialogView.findViewById<TextInputEditText>(R.id.znp_cud_et_pwd)
            builder.setView(dialogView)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.znp_btn_agree, null)
            builder.setNegativeButton(R.string.znp_btn_close) { dialog, _ -> dialog.cancel() }
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnShowListener(DevAccessDialogListener(dialog, edtCurrentPasword, ctx, tipPwd, this@SettingFragment))
            dialog.show()
        }
    }

    private fun showLogoutConfirm() {
        try {
            // The tag lookup stops repeated taps from stacking several logout dialogs.
            if (childFragmentManager.findFragmentByTag(ConfirmDialogFragment::class.java.simpleName) == null) {
                val confirmDialogFragment =
                    ConfirmDialogFragment.newInstance(getString(R.string.znp_msg_confirm_logout_zalo))
                confirmDialogFragment.show(childFragmentManager, ConfirmDialogFragment::class.java.simpleName)
            }
        } catch (e: Exception) { Logger.logError(e) }
    }

    private fun showLocationPicker() {
        try {
            if (childFragmentManager.findFragmentByTag(LocationDialog::class.java.simpleName) == null) {
                // The location currently shown is passed to the picker as its starting value.
                val locationDialog = LocationDialog.newInstance(view!!.findViewById<TextView>(R.id.tvLocation).text.toString())
                locationDialog.show(childFragmentManager, LocationDialog::class.java.simpleName)
            }
        } catch (e: Exception) {}
    }

    override fun onLocationSelected(value: String) {
        // Picking the location already displayed does nothing; a different one, for example going
        // from "A" to "B", marks HomeActivity to refresh highlights and then saves the new
        // location.
        if (view!!.findViewById<TextView>(R.id.tvLocation).text != value) {
            (activity as? HomeActivity)?.setAwaitingHighlightRefresh(true)
            viewModel.saveLocation(value)
        }
    }
    // endregion

    // region Click Handling
    override fun onClick(v: View?) {
        when {
            // Each branch compares the clicked view by identity with the views looked up from the
            // current root.
            v === view!!.findViewById<TextView>(R.id.tvLoginZalo) -> {
                // While logged in, tapping the label does nothing; logging out goes through
                // containerLogOut and its confirm dialog.
                if (loggedIn) {
                    // already logged in, no-op (logout via dialog)
                } else {
                    authenticateZalo()
                }
            }
            v === view!!.findViewById<LinearLayout>(R.id.containerLocation) -> showLocationPicker()
            v === view!!.findViewById<LinearLayout>(R.id.containerBookmark) -> {
                HistoryActivity.start(this, true)
            }
            v === view!!.findViewById<LinearLayout>(R.id.containerCurrentNewsRead) -> {
                HistoryActivity.start(this, false)
            }
            v === view!!.findViewById<LinearLayout>(R.id.containerNotification) -> {
                // Toggle handled by switch listener
            }
            // Both rows lead to the same store listing.
            v === view!!.findViewById<LinearLayout>(R.id.containerCheckVersion)
                    || v === view!!.findViewById<LinearLayout>(R.id.containerRatingApp) -> {
                activity?.let { ArticleLauncher.openStoreListing(it) }
            }
            v === view!!.findViewById<LinearLayout>(R.id.containerSendEmail) -> {
                EmailActivity.start(this)
            }
            v === view!!.findViewById<LinearLayout>(R.id.containerContact) -> {
                ContactActivity.start(context)
            }
            v === view!!.findViewById<LinearLayout>(R.id.containerLogOut) -> showLogoutConfirm()
            v === view!!.findViewById<FrameLayout>(R.id.frmContainerSwitchMode) -> {
                val switchDarkMode = view!!.findViewById<SwitchCompat>(R.id.switchDarkMode)
                // The new mode is the opposite of the switch's state; it is stored and pushed to
                // the LiveData before HomeActivity is recreated to apply the theme.
                val newMode = !switchDarkMode.isChecked
                AppPreferences.getInstance().putBoolean("IS_DARK_MODE", newMode)
                AppPreferences.getInstance().setDarkMode(newMode)
                viewModel.darkModeEnabled.setValue(newMode)
                (activity as HomeActivity).recreate()
            }
        }
    }
    // endregion

    // region Bus Events
    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        // Events tagged for any other screen are ignored.
        if (messageEvent.tag != SettingFragment::class.java.simpleName) return
        when (messageEvent.code) {
            120016 -> {
                // Code 120016 replaces userData only when the payload is a AvatarData. Other
                // payloads are ignored.
                if (messageEvent.data is AvatarData) {
                    // The observer then shows the logged-in layout for this user.
                    viewModel.userData.setValue(messageEvent.data as AvatarData)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageBookmarkEvent(messageEvent: BookmarkEvent) {
        // Called on the main thread for every bookmark change, so the bookmark count can be
        // recomputed.
        viewModel.updateBookmarkCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageHistoryEvent(messageEvent: MessageHistoryEvent) {
        // The history event itself is handed to the view model, which decides how the history
        // state changes.
        viewModel.checkHistoryExists(messageEvent)
    }
    // endregion
}
