/*
 * Shows a full-screen, non-cancellable message dialog. Its text and its dark or light colours come
 * from arguments set in newInstance. onCreateView inflates the layout, then onViewCreated sizes
 * the window, applies the colours, sets the message and wires the close button to dismiss the
 * dialog.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ralravel.znews.R

class MessageAlertDialogFragment : BaseDialogFragment2() {
    companion object factory {
        /**
         * onViewCreated reads these back under the same "MESSAGE" and "IS_DARK_MODE" keys, so the
         * keys must change together on both sides.
         */
        fun newInstance(message: String, isDarkMode: Boolean): MessageAlertDialogFragment {
            val fragment = MessageAlertDialogFragment()
            val argument = Bundle()
            argument.putString("MESSAGE", message)
            argument.putBoolean("IS_DARK_MODE", isDarkMode)
            fragment.arguments = argument
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.message_alert_dialog_fragment, container, false)
        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        // With both flags off, neither outside touches nor the back key close the dialog; only the
        // close button does.
        dialog?.setCancelable(false)

        arguments?.let {
           // Colours are applied only when the dark-mode flag is present and the fragment has a
           // context; otherwise the layout's own colours stay.
           if(it.containsKey("IS_DARK_MODE") && context != null) {
               val isDarkMode = it.getBoolean("IS_DARK_MODE")
               var bgDialogColor = if(isDarkMode) {
                   ContextCompat.getColor(context!!,R.color.background_dialog_color)
               } else {
                   ContextCompat.getColor(context!!,R.color.white)
               }
               requireView().findViewById<LinearLayout>(R.id.containerDialogCommentSuccess).setBackgroundColor(bgDialogColor)
               var textColor = if(isDarkMode) {
                   ContextCompat.getColor(context!!,R.color.dialog_message_color_dark_mode)
               } else {
                   ContextCompat.getColor(context!!,R.color.dialog_message_color_light_mode)
               }
               requireView().findViewById<TextView>(R.id.tvCommentMessageSuccess).setTextColor(textColor)
           }
        }

        val tvMessage = requireView().findViewById<TextView>(R.id.tvCommentMessageSuccess)
        // Null when there is no MESSAGE argument, which leaves the text empty.
        tvMessage.text = arguments?.getString("MESSAGE")

        requireView().findViewById<Button>(R.id.btnCloseAlertCommentSuccess).setOnClickListener {
            // The allowing-state-loss variant lets the dismiss go through even after the host has
            // saved its state.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
