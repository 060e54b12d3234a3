/*
 * Thin wrappers around Glide. Each method checks that the request manager and the view are
 * non-null, then loads a URL or a resource id into the view, applying request options where given.
 * The instance field and getInstance both return the object itself, so Java callers can use either
 * form.
 */
package unnamed

import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

/**
 * Loads pictures into image views through the caller's Glide request manager. A null manager or
 * view loads nothing.
 */
object ImageLoader {
    @JvmField
    val instance: ImageLoader = this

    @JvmStatic
    fun getInstance(): ImageLoader = this

    fun loadImageWithTransform(requestManager: RequestManager?, requestOptions: RequestOptions, url: String?, imgView: ImageView?) {
        // Returning early starts no request, so the view keeps whatever it already showed.
        if (requestManager == null || imgView == null) return
        requestManager.load(url).apply(requestOptions).into(imgView)
    }

    fun loadImageWithTransformAndId(requestManager: RequestManager?, requestOptions: RequestOptions, resId: Int, imgView: ImageView?) {
        if (requestManager == null || imgView == null) return
        requestManager.load(resId).apply(requestOptions).into(imgView)
    }

    /**
     * Does exactly what loadImageWithTransform does; the two names are interchangeable.
     */
    fun loadImage(requestManager: RequestManager?, requestOptions: RequestOptions, url: String?, imgView: ImageView?) {
        loadImageWithTransform(requestManager, requestOptions, url, imgView)
    }

    fun loadImage(requestManager: RequestManager?, resId: Int, imgView: ImageView?) {
        if (requestManager == null || imgView == null) return
        requestManager.load(resId).into(imgView)
    }

    fun loadImageByUrl(requestManager: RequestManager?, url: String?, imgView: ImageView?) {
        if (requestManager == null || imgView == null) return
        requestManager.load(url).into(imgView)
    }
}
