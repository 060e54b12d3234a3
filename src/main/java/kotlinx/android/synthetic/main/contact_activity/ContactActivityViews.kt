// The view properties that the kotlinx.android.synthetic compiler plugin (gone since Kotlin 1.8)
// made from this layout, written once here for the code that imports them.
package kotlinx.android.synthetic.main.contact_activity

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ralravel.znews.R
import com.ralravel.znews.widgets.ScreenStateView

val Activity.pbContact: ProgressBar get() = findViewById(R.id.pbContact)
val Activity.stvContact: ScreenStateView get() = findViewById(R.id.stvContact)
val Activity.toolBarContact: Toolbar get() = findViewById(R.id.toolBarContact)
val Activity.tvTitleContact: TextView get() = findViewById(R.id.tvTitleContact)
val Activity.wvContact: WebView get() = findViewById(R.id.wvContact)
