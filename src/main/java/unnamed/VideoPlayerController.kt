package unnamed

import android.view.View
import android.widget.ProgressBar

/**
 * Plays an article's inline video in the row that asked for it (the article screen implements it).
 */
interface VideoPlayerController {
    fun requestPlayVideo(url: String, thumbUrl: String?, playingPosition: Int, itemView: View, progressBar: ProgressBar)
}
