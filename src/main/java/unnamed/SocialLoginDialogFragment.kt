/*
 * Shows a social login prompt inside the base dialog's frame. onViewCreated inflates a separate
 * body layout and takes the title from the TITLE argument or a default string. It applies dark
 * mode only when that argument is present and a context is attached, then installs the body and
 * wires its login button. Tapping the button asks the hosting article detail activity to log in
 * with the pending actions, then dismisses the dialog.
 */
package unnamed

import android.os.Bundle
import android.view.View

import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.articledetail.BaseArticleDetailActivity
import com.ralravel.znews.widgets.CustomTextView

class SocialLoginDialogFragment: BaseDialogFragment2() {

    private lateinit var mTvZalo: CustomTextView

    private fun bindZaloButton(view: View) {
        this.mTvZalo = view.findViewById(R.id.znp_ldf_tv_zalo)
        try {
            this.mTvZalo.setOnClickListener {
                val activity = activity
                // With any other host, the tap only closes the dialog and no login is started.
                if (activity is BaseArticleDetailActivity) {
                    activity.loginWithZalo(getPendingActions())
                }
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
    }

    fun setupListeners() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val body = layoutInflater.inflate(R.layout.znp_socail_login_dialog_fragment, null)
        val title = arguments?.getString("TITLE")
        if (title != null) {
            setTitle(title)
        } else {
            setTitle(R.string.znp_dt_social_login)
        }

        if (arguments?.containsKey("IS_DARK_MODE") == true && context != null) {
            applyDarkMode(arguments?.getBoolean("IS_DARK_MODE") ?: false)
        }

        setBodyView(body)
        bindZaloButton(body)
        setupListeners()
    }

    companion object {
        fun newInstance(title: String, isDarkMode: Boolean): SocialLoginDialogFragment {
            return SocialLoginDialogFragment().apply {
                arguments = Bundle().apply {
                    this.putString("TITLE", title)
                    this.putBoolean("IS_DARK_MODE", isDarkMode)
                }
            }
        }
    }
}
