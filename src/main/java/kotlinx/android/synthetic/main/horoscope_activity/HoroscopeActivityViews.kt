// The view properties that the kotlinx.android.synthetic compiler plugin (gone since Kotlin 1.8)
// made from this layout, written once here for the code that imports them.
package kotlinx.android.synthetic.main.horoscope_activity

import android.app.Activity
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.ralravel.znews.R
import com.ralravel.znews.widgets.indicatorprogress.StoriesProgressView

val Activity.ivMoreOptionHoroscope: ImageView get() = findViewById(R.id.ivMoreOptionHoroscope)
val Activity.pagerHoroscope: ViewPager get() = findViewById(R.id.pagerHoroscope)
val Activity.spvHoroscope: StoriesProgressView get() = findViewById(R.id.spvHoroscope)
