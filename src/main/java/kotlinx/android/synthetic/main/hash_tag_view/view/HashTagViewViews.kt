// The view properties that the kotlinx.android.synthetic compiler plugin (gone since Kotlin 1.8)
// made from this layout, written once here for the code that imports them.
package kotlinx.android.synthetic.main.hash_tag_view.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralravel.znews.R

val View.rcvHashTag: RecyclerView get() = findViewById(R.id.rcvHashTag)
