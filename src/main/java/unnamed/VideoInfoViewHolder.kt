/*
 * Binds a video content item into a list row: title, caption, cover image and a play button.
 * bindVideo applies font styles and text visibility, loads the poster and picks one stream URL
 * from the item's quality map. The choice of stream depends on whether premium is active. The
 * chosen URL and the cover URL stay in fields until the play button is clicked. onClick then hands
 * them, with the row's position and its media and progress views, to itemInfo to start playback.
 * Text colours are refreshed through setDarkMode after binding and after a font size change.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.ralravel.znews.R
import com.ralravel.znews.widgets.CustomTextView

class VideoInfoViewHolder(
        view: View,
        requestManager: RequestManager,
        viewType: Int
) : BaseArticleDetailViewHolder<ArticleContentItem>(view, requestManager, viewType), FontSizeable,
        View.OnClickListener, Highlightable {

    val rootView: View = view
    var videoContainer: RelativeLayout = view.findViewById(R.id.znp_vi_v_video_container)
    var progressBar: ProgressBar = view.findViewById(R.id.znp_vi_progress)
    /**
     * Written by bindVideo and read by onClick, which starts playback only when this is non-null.
     */
    var videoUrl: String? = null
    var coverUrl: String? = null
    val coverImage: ImageView = view.findViewById(R.id.znp_vi_iv_cover)
    val mediaView: View = view.findViewById(R.id.znp_vi_v_media_view)
    val captionLayout: View = view.findViewById(R.id.znp_vi_v_caption)
    val titleView: CustomTextView = view.findViewById(R.id.znp_vi_tv_title)
    val captionView: CustomTextView = view.findViewById(R.id.znp_vi_tv_caption)
    val playButton: View = view.findViewById(R.id.znp_vi_v_play)
    /**
     * Built on first use and reused for every cover load in this holder. It center-crops the image
     * and shows a placeholder colour while the image loads.
     */
    private val mRequestOptions: RequestOptions by lazy {
        RequestOptions()
                .centerCrop()
                .placeholder(R.color.znp_holder_loading)
    }

    init {
        setupListeners()
    }

    override fun onFontSizeChanged(viewType: Int) {
        super.setViewType(viewType)
        TextStyleManager.applyFontStyle(titleView, viewType, "VIDEO_TITLE")
        TextStyleManager.applyFontStyle(captionView, viewType, "VIDEO_CAPTION")
        // Colours are reapplied after the font styles, using the same isExpanded() choice that
        // bindVideo makes.
        setDarkMode(isExpanded())
    }

    /**
     * True selects the dark text colours for both title and caption; false selects the light ones.
     */
    override fun setDarkMode(visible: Boolean) {
        if (visible) {
            TextStyleManager.setDarkTextColor(titleView, "VIDEO_TITLE")
            TextStyleManager.setDarkTextColor(captionView, "VIDEO_CAPTION")
        } else {
            TextStyleManager.setLightTextColor(titleView, "VIDEO_TITLE")
            TextStyleManager.setLightTextColor(captionView, "VIDEO_CAPTION")
        }
    }

    private fun setupListeners() {
        playButton.setOnClickListener(this)
    }

    fun bindVideo(item: ArticleContentItem, position: Int, itemListener: VideoPlayerController?, viewType: Int) {
        super.bindItem(item, position, itemListener)
        try {
            // When content is null, no view is touched, so the views keep whatever the previous bind
            // left.
            if (itemData.content != null) {
                // Font styles are applied only when the view type changes, so rebinding with the
                // same type skips restyling.
                if (super.getViewType() != viewType) {
                    super.setViewType(viewType)
                    TextStyleManager.applyFontStyle(titleView, viewType, "VIDEO_TITLE")
                    TextStyleManager.applyFontStyle(captionView, viewType, "VIDEO_CAPTION")
                }
                // An empty ratio is overwritten with "16:9" on the item itself, so later readers of
                // the item see that value too.
                if (itemData.content?.ratio.isNullOrEmpty()) {
                    itemData.content?.ratio = "16:9"
                }
                if (itemData.content?.title.isNullOrEmpty().not()) {
                    titleView.visible()
                    titleView.setTextOrHtml(itemData.content?.title ?: "", true)
                } else {
                    titleView.gone()
                }
                if (itemData.content?.caption.isNullOrEmpty().not()) {
                    captionView.visible()
                    captionView.setTextOrHtml(itemData.content?.caption ?: "", true)
                } else {
                    captionView.gone()
                }
                // The caption container is hidden only when both texts are hidden; a single
                // non-empty title or caption keeps it shown.
                if (titleView.visibility == View.GONE && captionView.visibility == View.GONE) {
                    captionLayout.gone()
                } else {
                    captionLayout.visible()
                }
                coverImage.visible()
                playButton.visible()
                ImageLoader.getInstance().loadImageWithTransform(requestManager, getRequestOptions(), itemData.content?.poster, coverImage)
                coverUrl = itemData.content?.poster
                val videoMap = itemData.content?.video?.qualities
                // videoUrl is chosen only when video is non-null. Otherwise it is cleared.
                videoUrl = null
                itemData.content!!.let { vd ->
                    if (vd.video != null) {
                        // Take the first non-empty stream in the order of preference
                        videoUrl = if (AuthUtils.isPremiumActive()) {
                            // The premium order is HLS, 720, 480, 1080, 360, then origin. For
                            // example, with no HLS entry, an empty 720 string and a 480 URL, the
                            // 480 URL is chosen.
                            val hls = videoMap?.get(VideoQuality.QUALITY_HLS)
                            val videoUrl720 = videoMap?.get(VideoQuality.QUALITY_720)
                            val videoUrl480 = videoMap?.get(VideoQuality.QUALITY_480)
                            val videoUrl1080 = videoMap?.get(VideoQuality.QUALITY_1080)
                            val videoUrl360 = videoMap?.get(VideoQuality.QUALITY_360)

                            when {
                                hls.isNullOrEmpty().not() -> {
                                    hls
                                }
                                videoUrl720.isNullOrEmpty().not() -> {
                                    videoUrl720
                                }
                                videoUrl480.isNullOrEmpty().not() -> {
                                    videoUrl480
                                }
                                videoUrl1080.isNullOrEmpty().not() -> {
                                    videoUrl1080
                                }
                                videoUrl360.isNullOrEmpty().not() -> {
                                    videoUrl360
                                }
                                else -> {
                                    // The origin entry is returned as it is, even when it is null
                                    // or empty.
                                    videoMap?.get(VideoQuality.QUALITY_ORIGIN)
                                }
                            }
                        } else {
                            // The non-premium order puts smaller streams first: HLS, 360, 480,
                            // 720, 1080, then origin.
                            val hls = videoMap?.get(VideoQuality.QUALITY_HLS)
                            val videoUrl360 = videoMap?.get(VideoQuality.QUALITY_360)
                            val videoUrl480 = videoMap?.get(VideoQuality.QUALITY_480)
                            val videoUrl720 = videoMap?.get(VideoQuality.QUALITY_720)
                            val videoUrl1080 = videoMap?.get(VideoQuality.QUALITY_1080)

                            when {
                                hls.isNullOrEmpty().not() -> {
                                    hls
                                }
                                videoUrl360.isNullOrEmpty().not() -> {
                                    videoUrl360
                                }
                                videoUrl480.isNullOrEmpty().not() -> {
                                    videoUrl480
                                }
                                videoUrl720.isNullOrEmpty().not() -> {
                                    videoUrl720
                                }
                                videoUrl1080.isNullOrEmpty().not() -> {
                                    videoUrl1080
                                }
                                else -> {
                                    videoMap?.get(VideoQuality.QUALITY_ORIGIN)
                                }
                            }
                        }
                    }
                }
                // Colours are set last, after content and visibility; isExpanded() being true
                // selects the dark text colours.
                setDarkMode(isExpanded())
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    fun showPlayButton() = playButton.visible()

    fun setPlayButtonVisible(visible: Boolean) {
        if (visible) {
            playButton.visible()
        } else {
            // Uses gone rather than invisible, so the hidden button takes no layout space.
            playButton.gone()
        }
    }

    fun setCoverVisible(visible: Boolean) {
        if (visible) {
            coverImage.visible()
        } else {
            coverImage.gone()
        }
    }

    override fun onClick(v: View?) {
        ClickDispatcher.dispatch {
            try {
                // Acts only when bindVideo chose a URL and itemInfo is non-null; otherwise the
                // click does nothing.
                if (this.videoUrl != null && this.itemInfo != null) {
                    playButton.gone()
                    videoContainer.visible()
                    // The play button is hidden and the video container shown before the request.
                    // A missing cover URL is passed as an empty string, with the row position,
                    // media view and progress bar passed along.
                    itemInfo?.requestPlayVideo(videoUrl!!, coverUrl ?: "", position, mediaView, progressBar)
                }
            } catch (e: Exception) {
                Logger.d(e)
            }
        }
    }

    fun getRequestOptions(): RequestOptions = mRequestOptions
}
