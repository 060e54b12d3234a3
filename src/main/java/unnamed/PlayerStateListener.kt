/*
 * Reacts to player events by forwarding them to a PlayerEventCallback and showing or hiding a
 * progress bar. When playback reports state 2, it posts ShowProgressTask with a one-second delay.
 * Later states cancel that task and hide the bar, so short waits show no bar. setProgressBar swaps
 * the bar and cancels any pending task first. The handler is created without a Looper argument, so
 * it uses the Looper of the thread that builds this object.
 */
package unnamed

import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import com.ralravel.znews.R
import unnamed.Logger.logDebug
import unnamed.Logger.logError
import unnamed.Logger.logInfo

class PlayerStateListener(private val callback: PlayerEventCallback) : BaseEntity() {
    private val handler = Handler()
    private var progressBar: ProgressBar? = null
    private var showProgressRunnable: Runnable? = null

    fun hideProgress() {
        try {
            handler.removeCallbacks(showProgressRunnable)
            if (progressBar != null) {
                progressBar!!.visibility = View.GONE
            }
        } catch (ex: Exception) {
            logError(ex)
        }
    }

    fun setProgressBar(progressBar: ProgressBar?) {
        // Cancelling first stops a task posted for the old bar from showing the new one.
        handler.removeCallbacks(showProgressRunnable)
        this.progressBar = progressBar
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        try {
            logDebug("# Player State Changed $playbackState")
            when (playbackState) {
                // State 3 reports playing and hides the bar, cancelling any pending show.
                3 -> {
                    callback.onPlaying()
                    if (showProgressRunnable != null) {
                        handler.removeCallbacks(showProgressRunnable)
                    }
                    if (progressBar != null) {
                        progressBar!!.visibility = View.GONE
                    }
                }
                // The bar is hidden here only if a show task has been posted.
                4 -> {
                    if (showProgressRunnable != null) {
                        handler.removeCallbacks(showProgressRunnable)
                        if (progressBar != null) {
                            progressBar!!.visibility = View.GONE
                        }
                    }
                    callback.onCompleted()
                }
                2 -> {
                    if (showProgressRunnable != null) {
                        handler.removeCallbacks(showProgressRunnable)
                    }
                    // Each buffering report replaces the pending task, so the delay restarts:
                    // reports at 0 and 0.6 seconds show the bar at 1.6 seconds unless a later
                    // state cancels it first.
                    val task = ShowProgressTask()
                    showProgressRunnable = task
                    handler.postDelayed(task, 1000)
                    callback.onBuffering()
                }
                // State 5 reports a pause and leaves the bar as it is.
                5 -> callback.onPause()
                else -> {
                    if (showProgressRunnable != null) {
                        handler.removeCallbacks(showProgressRunnable)
                    }
                    if (progressBar != null) {
                        progressBar!!.visibility = View.GONE
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            logError(ex)
        }
    }

    override fun onRenderedFirstFrame() {
        logInfo("onRenderedFirstFrame")
        super.onRenderedFirstFrame()
    }

    override fun onFullScreenChange(status: Boolean) {
        logInfo("onFullScreenChange $status")
        super.onFullScreenChange(status)
    }

    override fun onPlayerError(error: Exception, index: Int) {
        try {
            // A source read error shows a no-connection toast, and an unknown source shows its own
            // message and hides the bar; afterwards onStopped is called.
            if (error is HttpSources.SourceReadException) {
                ToastHelper.showNoConnectionToast()
            } else if (error is UnknownSourceException) {
                ToastHelper.showToastRes(R.string.znp_msg_media_unknown_source)
                if (progressBar != null) {
                    if (showProgressRunnable != null) {
                        handler.removeCallbacks(showProgressRunnable)
                        if (progressBar != null) {
                            progressBar!!.visibility = View.GONE
                        }
                    }
                }
            }
            callback.onStopped()
        } catch (e: Exception) {
            logError(e)
        }
    }

    override fun onSeekComplete() {
        logInfo("onSeekComplete")
        super.onSeekComplete()
    }

    /**
     * Throws if no bar has been set.
     */
    val progressBarNonNull: ProgressBar
        get() = progressBar!!

    fun showProgressIfVisible() {
        if (progressBar != null && progressBar!!.visibility == View.VISIBLE) {
            progressBar!!.visibility = View.VISIBLE
        }
    }

    private inner class ShowProgressTask : Runnable {
        /**
         * Reads progressBar when it runs, not when it was posted.
         */
        override fun run() {
            if (progressBar != null) {
                progressBar!!.visibility = View.VISIBLE
            }
        }
    }
}
