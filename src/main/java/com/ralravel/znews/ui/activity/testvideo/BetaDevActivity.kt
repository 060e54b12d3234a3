/*
 * Plays one fixed video in a media player view. onCreate binds the player from the layout and
 * gives it a VideoConfig built from a fixed id, a zone id resource, a 16:9 ratio, start position
 * 0, and poster and video URLs. The player then follows the activity lifecycle, pausing, resuming
 * and being released with it.
 */
package com.ralravel.znews.ui.activity.testvideo

import android.os.Bundle
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.base.swipeback.BaseSwipeBackActivity
import com.ralravel.znews.widgets.videosuiteadview.ZingMediaPlayerView
import unnamed.AppModule
import unnamed.VideoConfig

class BetaDevActivity : BaseSwipeBackActivity() {

    /**
     * Both URLs are the module's base URL with a string resource appended. They are resolved on
     * first use, which happens in playVideo after onCreate.
     */
    private val videoUrl: String? by lazy { AppModule().provideBaseUrl() + getString(R.string.znp_beta_dev_video_url) }
    val posterUrl: String? by lazy { AppModule().provideBaseUrl() + getString(R.string.znp_beta_dev_poster_url) }
    private var videoId: String? = "2291786864521605772"

    private lateinit var videoPlayer: ZingMediaPlayerView

    private fun playVideo() {
        val videoConfig = VideoConfig.Builder().run {
            setVideoId(videoId)
            setZoneId(getString(R.string.znp_beta_dev_zone_id))
            setAspectRatio(16, 9)
            setStartPosition(0)
            setPosterUrl(posterUrl)
            setVideoUrl(videoUrl)
            build()
        }
        videoPlayer.setVideoConfig(videoConfig)
    }

    private fun initViews() {
        videoPlayer = findViewById(R.id.znp_bda_video_player)
    }

    override fun getToolbarId(): Int? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        playVideo()
    }

    override fun getLayoutId(): Int {
        return R.layout.znp_activity_beta_dev
    }

    override fun onDestroy() {
        videoPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.resume()
    }
}
