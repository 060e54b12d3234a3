/*
 * Shows a confirmation dialog whose message is passed in the fragment arguments under "MESSAGE".
 * Its agree button calls onConfirm on a listener found in the parent fragment or the host
 * activity, then dismisses the dialog.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class ConfirmDialogFragment : BaseDialogFragment2() {

    private var callback: ConfirmDialogCallbackListener? = null

    private lateinit var mTvAgree: CustomTextView

    private lateinit var mTvMessage: CustomTextView

    companion object {

        fun newInstance(message: String): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            val bundle = Bundle()
            bundle.putString("MESSAGE", message)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun bindMessage() {
        mTvMessage.text = arguments?.getString("MESSAGE")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bodyView = layoutInflater.inflate(R.layout.znp_confirm_dialog_fragment, null)
        setTitle(R.string.znp_dt_confirm)
        setBodyView(bodyView)
        // initViews must run before bindMessage, because it is what sets the lateinit text views.
        initViews(bodyView)
        attachCallback()
        bindMessage()
    }

    fun attachCallback() {
        when {
            // The parent fragment takes precedence over the activity. If neither implements the
            // listener, callback stays null and the agree button only dismisses the dialog.
            parentFragment is ConfirmDialogCallbackListener -> {
                callback = parentFragment as ConfirmDialogCallbackListener
            }
            activity is ConfirmDialogCallbackListener -> {
                callback = activity as ConfirmDialogCallbackListener
            }
        }
    }

    private fun initViews(view: View) {
        mTvAgree = view.findViewById(R.id.znp_cdf_tv_agree)
        mTvMessage = view.findViewById(R.id.znp_cdf_tv_message)
        mTvAgree.setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
