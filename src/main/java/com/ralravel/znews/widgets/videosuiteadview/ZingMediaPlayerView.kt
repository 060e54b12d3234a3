/*
 * A FrameLayout that plays one video described by a VideoConfig through a VideoPlayer2 and inserts
 * at most one mid-roll ad from ZAdsVideoSuite. setVideoConfig() checks the config, sizes the
 * container, loads the cover and attaches the controller and listener, then startPlayback()
 * prepares the player and, after 2 seconds, setupAds() loads the ads. When loading finishes, a 200
 * ms Timer checks the playback position on the UI thread, shows a countdown and starts the
 * mid-roll. The ad's roll events pause and resume the video. The flags midRollPending,
 * midRollStarted, adPlaying and adFinished carry this state between the timer, the ad listener and
 * the pause()/resume()/release() calls that the host makes.
 */
package com.ralravel.znews.widgets.videosuiteadview

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrivo.ads.ZAdsVideoSuite
import com.dorrivo.ads.ZAdsVideoSuiteListener
import com.quadeno.zalo.zmediaplayer.ui.PlaybackControlView
import com.quadeno.zalo.zmediaplayer.ui.SimplePlaybackControlView
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.widgets.CustomTextView
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import unnamed.CacheRegistry
import unnamed.Logger
import unnamed.MediaPlayerFactory
import unnamed.PlayerEventCallback
import unnamed.PlayerStateListener
import unnamed.VideoConfig
import unnamed.VideoPlayer2
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import androidx.constraintlayout.widget.ConstraintSet
import unnamed.CacheConfig2

class ZingMediaPlayerView : FrameLayout, AudioManager.OnAudioFocusChangeListener {

    private var mRootView: View? = null
    private var mContext: Context? = null
    private lateinit var mRootContainer: ConstraintLayout
    private lateinit var mParentContainer: FrameLayout
    private lateinit var videoContainer: FrameLayout
    private lateinit var mVideoView: VideoView
    private lateinit var videoController: FrameLayout
    private lateinit var mIvCover: ImageView
    private lateinit var mPlayContainerView: FrameLayout
    private var progressBar: ProgressBar? = null
    private lateinit var mAdCountDownContainer: FrameLayout
    private lateinit var mTvAdCountDown: CustomTextView

    private var adsVideoSuite: ZAdsVideoSuite? = null
    /**
     * Set once a tick first sees playback past 15 s, which fixes the trigger second;
     * stopProgressTimer() clears it, so every new timer recomputes the trigger.
     */
    private var midRollPending = false
    /**
     * Set when the mid-roll completes or fails, so a repeated error event doesn't dismiss the ad
     * or restart the video a second time.
     */
    private var adFinished = false
    private var progressTimer: Timer? = null
    /**
     * Only ever set to true and never cleared, so one view shows at most one mid-roll and resume()
     * stops restarting the timer after that.
     */
    private var midRollStarted = false

    private var player: VideoPlayer2? = null
    private var componentListener: PlayerStateListener? = null
    private var playbackController: PlaybackControlView? = null
    /**
     * Milliseconds passed to seekTo() before prepare(); it comes from the config start position,
     * onCompleted() sets it to -1 and release() sets it to 0.
     */
    private var seekPosition: Long = 0
    private var adCountDownTimer: CountDownTimer? = null
    /**
     * True between the ad's started event and its completed or error event; resume() uses it to
     * choose between resuming the ad and resuming the video.
     */
    private var adPlaying = false
    private var audioManager: AudioManager? = null
    /**
     * Built only on API 26 and up and kept so that abandonAudioFocus() can pass the same request
     * back.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    private var videoConfig: VideoConfig? = null

    /**
     * Both constructors take an AttributeSet, so the view is built from XML or with explicit
     * attributes, and each one inflates the layout right away.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    enum class PlayerState {
        LOADING, PAUSE, SHOW_VIDEO, READY, DEFAULT
    }

    /**
     * Maps each state to the visibility of the cover, video, spinner and play button; every state
     * hides the ad countdown. READY and DEFAULT give the same result, and SHOW_VIDEO needs a
     * non-null player.
     */
    private fun setZingMediaPlayerState(zmvState: PlayerState) {
        when (zmvState) {
            PlayerState.LOADING -> {
                mIvCover.visibility = View.VISIBLE
                mVideoView.visibility = View.INVISIBLE
                progressBar?.visibility = View.VISIBLE
                mPlayContainerView.visibility = View.GONE
                mAdCountDownContainer.visibility = View.GONE
            }

            PlayerState.PAUSE -> {
                mIvCover.visibility = View.GONE
                mVideoView.visibility = View.INVISIBLE
                progressBar?.visibility = View.GONE
                mPlayContainerView.visibility = View.VISIBLE
                mAdCountDownContainer.visibility = View.GONE
            }

            PlayerState.SHOW_VIDEO -> {
                mIvCover.visibility = View.GONE
                progressBar?.visibility = View.GONE
                mVideoView.visibility = View.VISIBLE
                if (player!!.isPlaying()) {
                    mPlayContainerView.visibility = View.GONE
                } else {
                    mPlayContainerView.visibility = View.VISIBLE
                }
                mAdCountDownContainer.visibility = View.GONE
            }

            PlayerState.READY -> {
                mIvCover.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                mVideoView.visibility = View.INVISIBLE
                mPlayContainerView.visibility = View.VISIBLE
                mAdCountDownContainer.visibility = View.GONE
            }

            PlayerState.DEFAULT -> {
                mIvCover.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                mVideoView.visibility = View.INVISIBLE
                mPlayContainerView.visibility = View.VISIBLE
                mAdCountDownContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Setup ads for video
     */
    private fun setupAds() {
        // mContext must already be set by initView(); the zone id was checked as non-empty in
        // setVideoConfig().
        adsVideoSuite = ZAdsVideoSuite(mContext!!, videoConfig?.getZoneId())
        adsVideoSuite?.apply {
            // One ad is served per roll position.
            setAdsServingNumPerPosition(1)
            setAdsListener(object : ZAdsVideoSuiteListener() {
                override fun onAdsLoadFailed(i: Int) {
                    super.onAdsLoadFailed(i)
                    // No ads available, stop checking for mid-roll
                    stopProgressTimer()
                }

                override fun onAdsLoadFinished() {
                    super.onAdsLoadFinished()
                    // Mid-roll checking starts only once ads have loaded; resume() can also start
                    // it.
                    startProgressTimer()
                }

                override fun onAdsRollEvent(zAdsSuitePosition: ZAdsVideoSuite.ZAdsSuitePosition, eventId: Int) {
                    super.onAdsRollEvent(zAdsSuitePosition, eventId)
                    // The log lines label -1 as error, 1 as started and 2 as completed.
                    when (eventId) {
                        -1 -> {
                            if (!adFinished) {
                                Logger.debug("#2 - EVENT_ERROR")
                                adsVideoSuite!!.dismissAdsMidRoll()
                                adFinished = true
                                adPlaying = false
                                player!!.play()
                            }
                        }

                        1 -> {
                            Logger.debug("#1 - EVENT_STARTED")
                            // The video is paused while the ad plays and resumes on completion or
                            // error.
                            player!!.pause()
                            adPlaying = true
                        }

                        2 -> {
                            Logger.debug("#3 - EVENT_COMPLETED")
                            adsVideoSuite!!.dismissAdsMidRoll()
                            player!!.play()
                            adPlaying = false
                            adFinished = true
                        }

                        else -> {}
                    }
                }
            })
            loadAds()
            // Pre-roll and post-roll are dismissed as soon as loading begins, so only the mid-roll
            // position is used.
            dismissAdsPreRoll()
            dismissAdsPostRoll()
        }
    }

    /**
     * Fully release video player
     */
    fun release() {
        // Clears the config, listener, controller, timers, player, ad suite and audio focus in
        // order; an exception is only logged, so a failure part-way leaves the later fields set.
        try {
            videoConfig = null
            seekPosition = 0
            componentListener = null
            playbackController = null
            stopProgressTimer()
            adCountDownTimer?.cancel()
            adCountDownTimer = null
            player?.release()
            player = null
            adsVideoSuite = null
            abandonAudioFocus()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Pauses ads and playback
     */
    fun pause() {
        // Stopping the timer also clears midRollPending, so after resume() the trigger second is
        // computed again from the new position.
        stopProgressTimer()
        // The view switches to PAUSE only when an ad suite exists; otherwise only the player is
        // paused.
        adsVideoSuite?.apply {
            this.pauseAds()
            setZingMediaPlayerState(PlayerState.PAUSE)
        }

        if (player?.isPlaying() == true)
            player?.pause()

        // Cancels a pending 2-second ad setup; resume() doesn't re-create it, so ads are then set
        // up only by a later startPlayback().
        adCountDownTimer?.cancel()
        adCountDownTimer = null
    }

    /**
     * Resumes the ad if one is playing, otherwise the video when auto play is set
     */
    fun resume() {
        // Mid-roll checking restarts only while no mid-roll has been shown; each tick still does
        // nothing until an ad suite exists.
        if (!midRollStarted) {
            startProgressTimer()
        }
        if (adPlaying) {
            adsVideoSuite?.resumeAds()
        } else {
            if (player != null) {
                // Without auto play, a paused video stays paused until the play button is tapped.
                if (videoConfig?.getAutoPlay() == true)
                    player?.play()
            }
        }
    }

    /**
     * Request audio focus
     */
    fun requestAudioFocus() {
        try {
            // Asks for transient focus; API 26 and up use a built AudioFocusRequest that accepts
            // delayed gain, older versions use the music stream. Focus changes are delivered to
            // onAudioFocusChange().
            audioManager = mContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build()
                audioManager?.requestAudioFocus(audioFocusRequest!!)
            } else {
                audioManager?.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Start playback video
     */
    fun startPlayback() {
        try {
            // Returns without a video URL, so setVideoConfig() must have stored a config first.
            if (videoConfig?.getVideoUrl().isNullOrEmpty()) {
                Logger.debug("Please set video data.")
                return
            }
            // Re-creates the player if release() cleared it.
            if (player == null) {
                initPlayer()
            }
            player!!.setDataSource(mContext, Uri.parse(videoConfig?.getVideoUrl()), videoConfig?.getVideoUrl())
            // Seeking before prepare() lets playback begin at the configured start position.
            player!!.seekTo(seekPosition)
            player!!.prepare()

            // Set up ads after a 2s delay
            adCountDownTimer = object : CountDownTimer(2000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // Ads are set up once: the setup is skipped if a suite already exists or a
                    // mid-roll has started.
                    if (!midRollStarted && adsVideoSuite == null) {
                        setupAds()
                    }
                }
            }
            adCountDownTimer?.start()

            requestAudioFocus()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Start timer for check mid-roll
     */
    private fun startProgressTimer() {
        try {
            // The IntRef is shared with the task so a tick can move the trigger second; it starts
            // at 15 s.
            val adTrigger = Ref.IntRef()
            adTrigger.element = 15
            // Stopping first ensures only one task runs and resets midRollPending.
            stopProgressTimer()
            progressTimer = Timer()
            // The first check runs at once and then every 200 ms on the Timer's own thread; the
            // task posts its work to the UI thread.
            progressTimer!!.scheduleAtFixedRate(ProgressTimerTask(adTrigger), 0, 200)
        } catch (e: Exception) {
            Logger.debug("-------------> #1 Exception ")
            Logger.error(e)
        }
    }

    /**
     * Stop timer for check mid-roll
     */
    private fun stopProgressTimer() {
        try {
            // Clearing midRollPending makes the next timer compute a fresh trigger second.
            progressTimer?.cancel()
            progressTimer = null
            midRollPending = false
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Abandon audio focus
     */
    fun abandonAudioFocus() {
        try {
            // A null audioManager means focus was never requested.
            if (audioManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    audioManager?.abandonAudioFocusRequest(audioFocusRequest!!)
                else audioManager?.abandonAudioFocus(this)
            }
            if (audioFocusRequest != null)
                audioFocusRequest = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Setting this before setVideoConfig() makes that listener be added to the player instead of
     * the built-in one.
     */
    fun setComponentListener(componentListener: PlayerStateListener?) {
        this.componentListener = componentListener
    }

    /**
     * If none is set before setVideoConfig(), a SimplePlaybackControlView is created there.
     */
    fun setVideoPlaybackController(playbackController: PlaybackControlView?) {
        this.playbackController = playbackController
    }

    /**
     * Click listening of play button
     */
    fun setupPlayClickListener() {
        // Tapping only hides the button and starts the player; the onPlaying callback then
        // switches the view to SHOW_VIDEO.
        mPlayContainerView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                mPlayContainerView.visibility = GONE
                if (player != null) {
                    player?.play()
                }
            }
        })
    }

    /**
     * Init UI
     */
    fun initView() {
        // Inflating with a null parent drops the root's layout_ attributes; the root is added as a
        // child at the end.
        mRootView = LayoutInflater.from(getContext())
            .inflate(R.layout.znp_video_suite_ad_view, null) as View
        // mContext is this view's context, and ProgressTimerTask casts it to Activity, so the view
        // must live in an Activity.
        mContext = mRootView!!.context
        mRootContainer = mRootView!!.findViewById<View>(R.id.znp_vsa_v_root_container) as ConstraintLayout
        mParentContainer = mRootView!!.findViewById<View>(R.id.znp_vsa_v_parent_container) as FrameLayout
        videoContainer = mRootView!!.findViewById<View>(R.id.znp_vsa_v_video_container) as FrameLayout
        mVideoView = mRootView!!.findViewById<View>(R.id.znp_vsa_vv_video_view) as VideoView
        videoController = mRootView!!.findViewById<View>(R.id.znp_vsa_v_video_controller) as FrameLayout
        mIvCover = mRootView!!.findViewById<View>(R.id.znp_vsa_iv_cover) as ImageView
        mPlayContainerView = mRootView!!.findViewById<View>(R.id.znp_vsa_v_play_view) as FrameLayout
        progressBar = mRootView!!.findViewById(R.id.znp_vsa_pb_progress)
        mAdCountDownContainer = mRootView!!.findViewById<View>(R.id.znp_vsa_v_ad_container) as FrameLayout
        mTvAdCountDown = mRootView!!.findViewById<View>(R.id.znp_vsa_tv_ad_countdown) as CustomTextView

        setupPlayClickListener()
        // The player is created here, so the initPlayer() call in setVideoConfig() reuses it.
        initPlayer()
        this.addView(mRootView)
    }

    /**
     * Bind event listener from player
     */
    fun initComponentListener() {
        try {
            // The callbacks map player events to view states; onCompleted sets seekPosition to -1
            // and shows the cover again.
            componentListener = PlayerStateListener(object : PlayerEventCallback {
                override fun onPlaying() {
                    // Switches only when the video isn't already visible, so repeated playing
                    // events don't reapply the state.
                    if (mVideoView.visibility != View.VISIBLE) {
                        setZingMediaPlayerState(PlayerState.SHOW_VIDEO)
                    }
                }

                override fun onStopped() {
                    setZingMediaPlayerState(PlayerState.PAUSE)
                }

                override fun onCompleted() {
                    componentListener?.hideProgress()
                    seekPosition = -1
                    setZingMediaPlayerState(PlayerState.READY)
                }

                override fun onBuffering() {
                    setZingMediaPlayerState(PlayerState.LOADING)
                }

                override fun onPause() {
                    setZingMediaPlayerState(PlayerState.PAUSE)
                    componentListener?.hideProgress()
                }
            }
            )
            componentListener!!.showProgressIfVisible()
            // The view starts in LOADING until the player reports an event.
            setZingMediaPlayerState(PlayerState.LOADING)
            player?.addListener(componentListener)
        } catch (e: Exception) {
            Logger.debug("On buffering video error")
        }
    }

    /**
     * Set data for video
     *
     * @param config video source, ad zone id, cover image, ratio and start position
     */
    fun setVideoConfig(config: VideoConfig?) {
        // The config is stored before it is checked, so startPlayback() sees it; a missing URL or
        // zone id returns before any other setup.
        try {
            videoConfig = config
            if (videoConfig?.getVideoUrl().isNullOrEmpty()) {
                Logger.debug("Video source not null or empty")
                return
            }

            if (videoConfig?.getZoneId().isNullOrEmpty()) {
                Logger.debug("Zone id not null or empty")
                return
            }

            // The container gets a "W:H" dimension ratio; for example, a width of 16 and a height
            // of 9 give "16:9".
            if (videoConfig?.getRatioWidth() != 0 && videoConfig?.getRatioHeight() != 0) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(mRootContainer)
                constraintSet.setDimensionRatio(
                    mParentContainer.id,
                    String.format("%s:%s", videoConfig?.getRatioWidth(), videoConfig?.getRatioHeight())
                )
                constraintSet.applyTo(mRootContainer)
            }

            if (videoConfig?.getCoverUrl().isNullOrEmpty().not()) {
                val requestOptions = RequestOptions().fitCenter()
                    .placeholder(R.drawable.znp_transparent_holder_background)
                // Loading with the application instance means the request isn't tied to an
                // Activity's lifecycle.
                Glide.with(ZingNewsApplication.instance())
                    .load(videoConfig?.getCoverUrl())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .dontAnimate()
                    .into(mIvCover)
            }

            // A start position of 0 keeps the current seek position
            if (videoConfig?.getStartPosition() != 0L) {
                seekPosition = videoConfig?.getStartPosition() ?: 0
            }

            if (videoConfig?.getRatioWidth() != 0 && videoConfig?.getRatioHeight() != 0)
                // Width is divided as a float, so 16 and 9 give about 1.78; a zero ratio falls
                // back to 1.
                mVideoView.setVideoRatio(videoConfig?.getRatioWidth()?.toFloat()?.div(videoConfig?.getRatioHeight()!!)!!)
            else mVideoView.setVideoRatio(1f)

            initPlayer()
            mVideoView.setPlayer(player)

            if (playbackController != null) {
                playbackController!!.setEnableAnimation(true)
                mVideoView.setPlaybackControlView(playbackController)
            } else {
                playbackController = SimplePlaybackControlView(mContext)
                playbackController!!.setEnableAnimation(true)
                mVideoView.setPlaybackControlView(playbackController)
            }

            // Adds either the caller's listener or a built-in one, then starts playback.
            if (componentListener != null)
                player!!.addListener(componentListener)
            else
                initComponentListener()

            startPlayback()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Creates the player if there is none yet
     */
    fun initPlayer() {
        try {
            if (player == null) {
                // The player uses the default cache registry, and the cache is configured with
                // default settings right after creation.
                player = MediaPlayerFactory.create(mContext!!, CacheRegistry.DEFAULT)
                MediaPlayerFactory.configureCache(CacheConfig2.Builder().build(), mContext!!)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
    }

    private inner class ProgressTimerTask(private val adTrigger: Ref.IntRef) : TimerTask() {
        /**
         * This runs on the Timer thread and does all its checks on the UI thread through the
         * Activity.
         */
        override fun run() {
            (mContext!! as Activity).runOnUiThread(object : Runnable {
                override fun run() {
                    if (adsVideoSuite != null) {
                        // The double negation reduces to isPlaying(), so checks run only while the
                        // video plays; during the ad it is paused and ticks do nothing.
                        if (player != null && !player!!.isPlaying().not()) {
                            // Ticks are skipped until duration and position are both known.
                            if (player!!.getDuration() <= 0 || player!!.getCurrentPosition() <= 0)
                                return

                            var durationPros: Long = 0
                            var totalDuration: Long = 0

                            // Both values are converted to whole seconds.
                            if (player!!.getDuration() > 0) totalDuration = player!!.getDuration() / 1000
                            if (player!!.getCurrentPosition() > 0) durationPros = player!!.getCurrentPosition() / 1000

                            // Only videos at least 60 s long with more than 10 s left qualify; for
                            // example, 90 s at second 20 qualifies, while a 30 s video stops the
                            // timer.
                            if ((totalDuration <= 0 || totalDuration >= 60) && totalDuration - durationPros > 10) {
                                // If the timer starts past 15 s, the trigger is moved 5 s ahead;
                                // for example, resuming at 40 s sets it to 45. If the timer runs
                                // from the start, second 15 still meets the original trigger of
                                // 15.
                                if (!midRollPending && durationPros > 0 && durationPros > 15) {
                                    midRollPending = true
                                    adTrigger.element = (durationPros + 5).toInt()
                                }

                                // The countdown shows from second 10 while an ad is ready; at
                                // second 10 with the trigger at 15 it shows 5.
                                if (durationPros > 0 && durationPros >= 10 && durationPros < totalDuration - 10 && adsVideoSuite!!.isAdsMidRollReady && !midRollStarted) {
                                    mAdCountDownContainer.visibility = VISIBLE
                                    mTvAdCountDown.text = String.format(
                                        mContext!!.getString(R.string.znp_msg_start_ad_after_sec),
                                        (adTrigger.element - durationPros).toString()
                                    )
                                } else {
                                    mAdCountDownContainer.visibility = GONE
                                }
                                // The ad starts at the trigger second, but never in the last 10 s
                                // of the video.
                                if (durationPros >= adTrigger.element && durationPros < totalDuration - 10) {
                                    if (adsVideoSuite!!.isAdsMidRollReady && !midRollStarted) {
                                        midRollStarted = true
                                        mAdCountDownContainer.visibility = GONE
                                        // The timer keeps running; once the video resumes, the
                                        // next tick reaches stopProgressTimer() because
                                        // midRollStarted is set.
                                        adsVideoSuite!!.showAdsMidRoll(mVideoView)
                                        return
                                    }
                                    // If no ad is ready at the trigger, checking stops until
                                    // resume() or another load restarts the timer.
                                    stopProgressTimer()
                                }
                            } else {
                                // Videos that are too short, or too close to their end, stop the
                                // checks.
                                Logger.debug("----> Video duration or remaining not match condition. Length: $totalDuration")
                                stopProgressTimer()
                            }
                        }
                    }
                }
            })
        }
    }
}
