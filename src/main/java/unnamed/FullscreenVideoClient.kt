/*
 * Shows a web page's fullscreen custom view over the activity's decor view, then restores the
 * saved system UI flags and orientation when it is hidden. onShowCustomView saves that state and
 * the callback, then sets up an end-of-video hook: completion and error listeners on a native
 * VideoView, or an injected script for a SurfaceView. onHideCustomView removes the view, restores
 * the state, notifies the callbacks and reports the change to the optional FullscreenListener.
 */
package unnamed

import android.app.Activity
import android.media.MediaPlayer
import android.view.SurfaceView
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.VideoView

import com.ralravel.znews.widgets.webview.ZingWebView

class FullscreenVideoClient(private val activity: Activity) : WebChromeClient(), MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {
    /**
     * Non-null only while a custom view is attached to the decor view; onShowCustomView uses it to
     * detect a second show.
     */
    var customView: View? = null
    var originalSystemUiVisibility = 0
    var originalOrientation = 0
    var customViewCallback: CustomViewCallback? = null
    private var videoCallback: CustomViewCallback? = null
    private var listener: FullscreenListener? = null
    var webView: ZingWebView? = null
    /**
     * Set only when the shown view is a FrameLayout; it gates the second callback notice and the
     * listener's false event in onHideCustomView.
     */
    private var isFullscreen = false

    constructor(activity: Activity, webView: ZingWebView) : this(activity) {
        this.webView = webView
        isFullscreen = false
    }

    fun setListener(listener: FullscreenListener?) {
        this.listener = listener
    }

    //When video ends, back to its original state
    override fun onCompletion(mp: MediaPlayer) {
        onHideCustomView()
    }

    override fun onHideCustomView() {
        // The cast assumes the decor view is a FrameLayout and throws ClassCastException
        // otherwise.
        val decor = activity.window.decorView as FrameLayout
        decor.removeView(customView)
        customView = null
        activity.window.decorView.systemUiVisibility = originalSystemUiVisibility
        activity.requestedOrientation = originalOrientation
        if (customViewCallback != null) {
            customViewCallback!!.onCustomViewHidden()
            customViewCallback = null
        }
        if (isFullscreen) {
            // videoCallback is the same object as customViewCallback, so it is notified again here
            // only when its class name lacks '.chromium.'.
            if (videoCallback != null && !videoCallback!!.javaClass.name.contains(".chromium.")) {
                videoCallback!!.onCustomViewHidden()
            }
            isFullscreen = false
            videoCallback = null
            if (listener != null) {
                listener!!.onFullscreenChanged(false)
            }
        }
    }

    /**
     * The requested orientation is ignored; the view is shown exactly as in the two-argument
     * overload.
     */
    override fun onShowCustomView(
        view: View,
        requestedOrientation: Int,
        callback: CustomViewCallback
    ) {
        onShowCustomView(view, callback)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A show while a view is already attached only hides the current one; the new view is not
        // added and its callback is not stored.
        if (customView != null) {
            onHideCustomView()
            return
        }
        customView = view
        // Saved before the view is added so onHideCustomView can put both values back.
        originalSystemUiVisibility = activity.window.decorView.systemUiVisibility
        originalOrientation = activity.requestedOrientation

        customViewCallback = callback
        val decor = activity.window.decorView as FrameLayout
        // -1 is MATCH_PARENT, so the custom view fills the decor view in both directions.
        decor.addView(customView, FrameLayout.LayoutParams(-1, -1))
        if (view is FrameLayout) {
            val child = view.focusedChild
            isFullscreen = true
            videoCallback = callback
            if (child is VideoView) {
                child.setOnCompletionListener(this)
                child.setOnErrorListener(this)
            } else { // Hook the end of the HTML5 video through JavaScript
                if (webView != null && webView!!.settings.javaScriptEnabled) {
                    if (child is SurfaceView) {
                        // Adds an 'ended' listener to the page's first video element that calls
                        // notifyVideoEnd; the _last variable skips an element already handled by
                        // an earlier run.
                        val js = "javascript:" +
                                "var _ytrp_html5_video_last;" +
                                "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                                "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {" +
                                "_ytrp_html5_video_last = _ytrp_html5_video;" +
                                "function _ytrp_html5_video_ended() {" +
                                "_VideoEnabledWebView.notifyVideoEnd();" +  // Must match the JavaScript interface name and method registered on the web view
                                "}" +
                                "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);" +
                                "}"
                        webView!!.loadUrl(js)
                    }
                }
            }
            if (listener != null) listener!!.onFullscreenChanged(true)
        }
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next, which hides the custom view.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    interface FullscreenListener {
        fun onFullscreenChanged(isFullscreen: Boolean)
    }
}
