/*
 * Checks the password typed into the developer-access dialog and, when its Md5Signer.signSimple
 * result equals the stored "authen_key" preference, opens DevPanelActivity through the given
 * fragment.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.dev.DevPanelActivity

class DevAccessDialogListener(
    private val dialog: AlertDialog,
    private val input: TextInputEditText,
    private val context: Context,
    private val layout: TextInputLayout,
    private val fragment: SettingFragment
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        // The click listener is replaced only once the dialog is showing, so AlertDialog's
        // automatic dismiss on the positive button is bypassed and an empty entry can keep the
        // dialog open with an error.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener {
                val pwd = input.text.toString()
                val password = pwd.trim()
                val source = AppPreferences.getInstance().getString2("authen_key") ?: ""
                if (password.isNotEmpty()) {
                    val encrypt = Md5Signer.signSimple(password)
                    if (encrypt == source) {
                        fragment.startActivity(Intent(context, DevPanelActivity::class.java))
                    }
                    // Any non-empty entry closes the dialog, whether or not it matched.
                    dialog.dismiss()
                } else {
                    layout.error = fragment.getString(R.string.znp_msg_pwd_not_null)
                }
            }
    }
}
