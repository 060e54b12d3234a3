/*
 * Shows an error text passed in through the arguments, collects free-text feedback, and hands both
 * to an attaching context that implements FeedbackListener. newInstance stores the error, onAttach
 * picks up the listener, onCreateView inflates the layout, and onActivityCreated wires the views.
 * Blank feedback only shows a toast. Non-blank feedback dismisses the dialog and then calls the
 * listener.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class ReportErrorDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * errContent may be null; the error text view then shows nothing.
         */
        fun newInstance(errContent: String?): ReportErrorDialogFragment {
            val fragment = ReportErrorDialogFragment()
            val argument = Bundle().apply {
                putString("ERROR_CONTENT", errContent)
            }
            fragment.arguments = argument
            return fragment
        }
    }

    private var listener: FeedbackListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Done here because requireView throws until onCreateView has returned a view.
        setupViews()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the context does not implement FeedbackListener, listener stays null and submitted
        // feedback is dropped after dismissal.
        if (context is FeedbackListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.znp_report_feedback_dialog_fragment, container, false)
        return rootView
    }


    fun setupViews() {
        val errContent = arguments?.getString("ERROR_CONTENT")
        val errorContentTextView: TextView =
            requireView().findViewById(R.id.tvErrorContent)
        errorContentTextView.text = errContent
        val sendBtn: CustomTextView =
            requireView().findViewById(R.id.tvSendReportError)
        sendBtn.setOnClickListener {
            val feedback = requireView().findViewById<AppCompatEditText>(R.id.tvEditFeedBack)
                .text.toString()
            // Whitespace-only input counts as empty and keeps the dialog open.
            if (feedback.trim().isNotEmpty()) {
                // Dismisses before calling back. The listener receives the field's text trimmed,
                // so input "  ok " arrives as "ok".
                dismissAllowingStateLoss()
                listener?.let {
                    it.onFeedbackSubmitted(
                        errContent,
                        requireView().findViewById<AppCompatEditText>(R.id.tvEditFeedBack).text.toString()
                            .trim()
                    )
                }
            } else {
                ToastHelper.showToast(getString(R.string.znp_msg_please_enter_feedback))
            }
        }

    }

    /**
     * Receives the original error text, possibly null, together with the trimmed user feedback.
     */
    interface FeedbackListener {
        fun onFeedbackSubmitted(errContent: String?, userFeedback: String)
    }
}
