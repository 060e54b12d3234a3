/*
 * Opens ImageViewerLauncher's gallery dialog on a plain activity and checks its pager, page
 * counter and caption. A start index outside the pictures leaves dialog null. A valid index shows
 * the dialog on that page, with the counter reading position plus one over the total. Moving to a
 * picture without a caption hides the caption view, and the close button dismisses the dialog.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.ralravel.znews.R
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class ImageViewerLauncherTest {

    @Test
    fun galleryOpensOnTheClickedImageWithItsCaptionAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.LightTheme)
        val images = arrayListOf(
            ImageDataEntity(src = "http://127.0.0.1:1/a.jpg", width = 4, height = 3).apply { caption = "first" },
            ImageDataEntity(src = "http://127.0.0.1:1/b.jpg", width = 4, height = 3).apply { caption = "second" },
            ImageDataEntity(src = "http://127.0.0.1:1/c.jpg", ratio = 0.5)
        )
        // An index outside the pictures opens nothing.
        val none = ImageViewerLauncher(activity, images, 3)
        // Index 3 equals the list size, one past the last picture.
        none.show()
        assertNull(none.dialog)

        val launcher = ImageViewerLauncher(activity, images, 1)
        launcher.show()
        // Lets posted work run so the dialog and its pager are shown before anything is checked.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = launcher.dialog!!
        assertTrue(dialog.isShowing)
        val pager = dialog.findViewById<ViewPager>(R.id.pagerGallery)
        assertEquals(1, pager.currentItem)
        assertEquals(3, pager.adapter!!.count)
        // The counter reads index plus one over the count: index 1 of 3 shows 2/3.
        assertEquals("2/3", dialog.findViewById<TextView>(R.id.tvPaging).text.toString())
        // The texts are light on the gallery's black window.
        assertTrue(android.graphics.Color.luminance(dialog.findViewById<TextView>(R.id.tvPaging).currentTextColor) > 0.5f)
        // take(6) compares only the start, so any text after the caption does not matter.
        assertEquals("second", dialog.findViewById<TextView>(R.id.tvCaptionImage).text.toString().take(6))

        // The last picture has no caption: the caption is hidden.
        pager.currentItem = 2
        // Setting currentItem directly, as a swipe would, must update both the counter and the
        // caption.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3/3", dialog.findViewById<TextView>(R.id.tvPaging).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvCaptionImage).visibility)

        dialog.findViewById<View>(R.id.imvClose).performClick()
        assertFalse(dialog.isShowing)
    }
}
