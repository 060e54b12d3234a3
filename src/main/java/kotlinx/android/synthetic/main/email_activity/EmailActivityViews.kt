// The view properties that the kotlinx.android.synthetic compiler plugin (gone since Kotlin 1.8)
// made from this layout, written once here for the code that imports them.
package kotlinx.android.synthetic.main.email_activity

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.ralravel.znews.R

val Activity.edtEmailAddress: EditText get() = findViewById(R.id.edtEmailAddress)
val Activity.edtTitle: EditText get() = findViewById(R.id.edtTitle)
val Activity.edtContent: EditText get() = findViewById(R.id.edtContent)
val Activity.tvSendEmail: TextView get() = findViewById(R.id.tvSendEmail)
