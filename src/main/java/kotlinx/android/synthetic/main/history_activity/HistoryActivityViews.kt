// The view properties that the kotlinx.android.synthetic compiler plugin (gone since Kotlin 1.8)
// made from this layout, written once here for the code that imports them.
package kotlinx.android.synthetic.main.history_activity

import android.app.Activity
import android.widget.TextView
import com.ralravel.znews.R

val Activity.tvClear: TextView get() = findViewById(R.id.tvClear)
