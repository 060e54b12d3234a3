// The view properties that the kotlinx.android.synthetic compiler plugin (gone since Kotlin 1.8)
// made from this layout, written once here for the code that imports them.
package kotlinx.android.synthetic.main.forward_view.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ralravel.znews.R
import com.ralravel.znews.widgets.media.CircleClipTapView

/**
 * Each getter runs findViewById on the receiver's subtree at every access, with nothing cached, so
 * reading one in a loop repeats the search.
 */
val View.circleClipTapView: CircleClipTapView get() = findViewById(R.id.circleClipTapView)
/**
 * Kotlin checks the platform-typed result against the declared non-null type, so a receiver whose
 * layout lacks the id throws instead of yielding null.
 */
val View.frBackForwardView: LinearLayout get() = findViewById(R.id.frBackForwardView)
val View.frFastForwardView: LinearLayout get() = findViewById(R.id.frFastForwardView)
val View.ivArrowBackward1: ImageView get() = findViewById(R.id.ivArrowBackward1)
val View.ivArrowBackward2: ImageView get() = findViewById(R.id.ivArrowBackward2)
val View.ivArrowBackward3: ImageView get() = findViewById(R.id.ivArrowBackward3)
val View.ivArrowForward1: ImageView get() = findViewById(R.id.ivArrowForward1)
val View.ivArrowForward2: ImageView get() = findViewById(R.id.ivArrowForward2)
val View.ivArrowForward3: ImageView get() = findViewById(R.id.ivArrowForward3)
/**
 * The declared type is cast on return, so a view of an unrelated class under the id fails with a
 * ClassCastException when read.
 */
val View.pbTimeSeek: ProgressBar get() = findViewById(R.id.pbTimeSeek)
val View.tvBackForward: TextView get() = findViewById(R.id.tvBackForward)
val View.tvFastForward: TextView get() = findViewById(R.id.tvFastForward)
val View.tvTimeSeek: TextView get() = findViewById(R.id.tvTimeSeek)
