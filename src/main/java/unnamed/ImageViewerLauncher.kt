package unnamed

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.ui.dialog.gallery.GalleryView

/**
 * Shows an article's pictures full screen in a GalleryView, opened on the picture at [startIndex];
 * the close button or a swipe down dismisses it.
 */
class ImageViewerLauncher(
    private val context: Context,
    private val images: ArrayList<ImageDataEntity>?,
    private val startIndex: Int
) {
    var dialog: Dialog? = null
        private set

    fun show() {
        val dataSet = images ?: return
        if (startIndex !in dataSet.indices) return
        val galleryDialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val galleryView = GalleryView(context)
        galleryDialog.setContentView(galleryView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        galleryView.setImages(dataSet, startIndex)
        galleryView.setOnDismissListener(object : DismissListener {
            override fun onDismiss() {
                galleryDialog.dismiss()
            }
        })
        dialog = galleryDialog
        galleryDialog.show()
    }
}
