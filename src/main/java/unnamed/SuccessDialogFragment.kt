/*
 * Shows a full-width success dialog that closes only through its tvGotIt view.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralravel.znews.R

class SuccessDialogFragment : BaseDialogFragment2() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.success_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The width is set after super.onStart, once the dialog window exists.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside touches are ignored, so the dialog stays until tvGotIt is
        // clicked.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        // Dismissing with state loss allowed avoids an exception if the click lands after the host
        // has saved its state.
        requireView().findViewById<TextView>(R.id.tvGotIt).setOnClickListener { dismissAllowingStateLoss() }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): SuccessDialogFragment {
            return SuccessDialogFragment()
        }
    }
}
