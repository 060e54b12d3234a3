/*
 * Runs a video article screen. It loads an article and its ads through the shared viewModel, shows
 * the result in a header, an info panel and a tabbed pager, and plays the video in a native
 * player, or in an embedded web view when the native route cannot be used. LiveData observers feed
 * bindData, which calls loadContent to pick the player and setupPager to build the tabs, then
 * posts the data to the tab fragments over EventBus. Player callbacks, a five-second progress
 * timer, an Rx mid-roll poller and a five-second autoplay animator all read and change shared
 * flags such as playingState, adsPlaying, audioFocusLost and playbackPosition. onCreate has to run
 * its setup steps in a fixed order, and only when the article id is not blank, because later steps
 * use views and listeners that earlier steps create.
 */
package com.ralravel.znews.ui.activity.articledetail.video

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.MenuCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.ads.ZAdsVideoSuite
import com.dorrivo.ads.ZAdsVideoSuiteListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quadeno.zalo.zmediaplayer.ui.PlaybackControlView
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global.ViewState
import com.ralravel.znews.data.models.articledetail.content.RelationArticleEntity
import com.ralravel.znews.ui.activity.articledetail.BaseArticleDetailActivity
import unnamed.BaseAudioFragment
import com.ralravel.znews.utilities.ConnectionStateMonitor
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.ControlSwipeViewPager
import com.ralravel.znews.widgets.FixedAspectRatioFrameLayout
import com.ralravel.znews.widgets.ScreenStateView
import com.ralravel.znews.widgets.media.CustomPlaybackControlView
import com.ralravel.znews.widgets.media.ForwardView
import com.ralravel.znews.widgets.webview.ZingWebView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import unnamed.AdConfigParser
import unnamed.AdInfo
import unnamed.AdItem
import unnamed.AdsContentListener
import unnamed.AdsPlaybackHelper
import unnamed.AppPreferences
import unnamed.ArticleContentMapper
import unnamed.ArticleDataSet
import unnamed.ArticleLauncher
import unnamed.AuthUtils
import unnamed.BaseEntity
import unnamed.CommentFragment
import unnamed.CommentLayoutHelper
import unnamed.ErrorData
import unnamed.FullscreenVideoClient
import unnamed.HttpSources
import unnamed.ImageLoader
import unnamed.JsonUtils
import unnamed.Logger
import unnamed.MediaPlayerFactory
import unnamed.UnknownSourceException
import unnamed.MessageEvent
import unnamed.OrientationHelper
import unnamed.PlayerType
import unnamed.PreloadManager
import unnamed.RelatedArticleListener
import unnamed.RetryPlaybackListener
import unnamed.TabPagerAdapter2
import unnamed.ToastHelper
import unnamed.VideoInfoTabFragment
import unnamed.VideoPlayer2
import unnamed.SeriesVideoFragment

/**
 * Handles clicks on the title, the expand icon and the play overlay, serves retryPlayback for
 * RetryPlaybackListener and receives sensor rotations as an orientation listener. It relies on
 * viewModel, menu, toolbar, articleTitle and isStartedFromScheme, which it does not declare itself
 * and so inherits from BaseArticleDetailActivity.
 */
class VideoActivity : BaseArticleDetailActivity(), View.OnClickListener, RetryPlaybackListener,
    OrientationHelper.OrientationListener {
    private lateinit var appBarHeader: AppBarLayout
    private lateinit var closeButton: ImageView
    private lateinit var titleHeaderView: CustomTextView
    private lateinit var appBarLayout: AppBarLayout
    /**
     * setFullscreenMode switches this frame between its original size with match-parent height and
     * an aspect-locked, wrap-content height, and setViewState hides it while loading or showing an
     * error.
     */
    private var mainContainer: FixedAspectRatioFrameLayout? = null
    private var infoContainer: CoordinatorLayout? = null
    private var stateView: ScreenStateView? = null
    private var viewPager: ControlSwipeViewPager? = null
    private var tabLayout: TabLayout? = null
    private lateinit var coverImageView: ImageView
    private var playOverlay: View? = null
    private var loadingProgress: ProgressBar? = null

    private lateinit var videoView: VideoView
    private var nextVideoProgress: ProgressBar? = null
    private lateinit var doubleTapGuideView: View

    private var playbackControlView: PlaybackControlView? = null
    private var gestureDetector: GestureDetectorCompat? = null
    private var doubleTapListener: DoubleTapListener? = null
    private var tapListener: TapListener? = null
    private var webChromeClient: FullscreenVideoClient? = null

    /* ----------------Native player------------------- */
    private var player: VideoPlayer2? = null
    /**
     * Created in setupListeners, attached to the player in setupPlayer and detached in onDestroy,
     * so it must exist before setupPlayer runs or the player would get a null listener.
     */
    private var playerListener: BaseEntity? = null

    /**
     * X of the last ACTION_DOWN on the video, which is the anchor for swipe seeking; while it is
     * still 0 (nothing pressed yet) move events compute no seek.
     */
    private var touchDownX: Float = 0f
    /**
     * Last x seen during a move; a move event with the same x is skipped, so no seek is recomputed
     * for a vertical-only move.
     */
    private var lastTouchX: Float = 0f
    /**
     * Number of seconds that a swipe across the whole width maps to for long videos, set in
     * bindViews to 300 on tablets and 180 otherwise.
     */
    private var maxSeekSeconds = 0
    /**
     * Screen width and height read once in bindViews; tap zones and swipe scaling use the height
     * as the width while fullscreen, because the landscape width is the portrait height.
     */
    private var portraitWidth = 0
    private var landscapeWidth = 0

    /**
     * URL that pickVideoUrl chose for the current native video; createPlayer only loads a source
     * when it is non-null, and startProgressTimer does nothing while it is null or empty.
     */
    private var currentUrl: String? = null
    /**
     * Resume point in milliseconds: loadContent resets it to 0 for a new video, a focus loss
     * stores the live position, the state-4 branch sets it to -1, and playNativeVideo clamps
     * negative values to 0 before seeking.
     */
    private var playbackPosition: Long = 0
    /**
     * A non-null timer stops startProgressTimer from creating another, so pauseAll and the
     * videoDetailLiveData observer set it to null to allow a new one.
     */
    private var progressTimer: Timer? = null
    /**
     * Set once a mid-roll has been shown; it blocks any further mid-roll for the same video until
     * loadContent resets it.
     */
    private var midRollShowing: Boolean = false
    /**
     * True after a focus loss or a pause from the control view; while set, regaining window focus
     * and retryPlayback do not restart playback.
     */
    private var audioFocusLost: Boolean = false
    /**
     * Tells whether adStartSecond has already been moved to five seconds past the current
     * position; hideAdCountdown clears it, so a failed attempt reschedules on the next poll.
     */
    private var midRollScheduled: Boolean = false
    /**
     * True from the ad start event until the error or completed event; while set, regaining focus
     * resumes the ads instead of the video, and the state-3 branch does not start playback.
     */
    private var adsPlaying: Boolean = false
    /**
     * Set when the source cannot be read because of the connection; retryPlayback consumes it, so
     * at most one retry follows each such error.
     */
    private var retryPlayOnResume: Boolean = false

    private var playButton: ImageView? = null
    private var volumeButton: ImageView? = null
    /**
     * Read from preferences each time the window regains focus; it turns on the diagnostic toasts
     * in the mid-roll poller.
     */
    private var showSuiteLog: Boolean = false

    /* ----------------Advertisement------------------- */
    private var zoneId: String = ""
    /**
     * Replaced by every setupAds call after the old suite's mid-roll is dismissed, and read by the
     * poller, by pauseAll and when the window regains focus.
     */
    private var adsSuite: ZAdsVideoSuite? = null

    private lateinit var adCountdownContainer: FrameLayout
    private lateinit var adCountdownText: CustomTextView
    private var adCountdownTimer: Timer? = null
    /**
     * Filled once by loadAdZones with one native ad object per zone and no banner, then handed to
     * loadArticleAndAds on every load and reload.
     */
    private val nativeAdsByZone: HashMap<String, Pair<ZAdsNative, ZAdsBanner?>> = HashMap()
    /**
     * Null until a remote-config fetch succeeds; after that, fetchRemoteConfig reuses the cached
     * value instead of fetching again, and false turns off roll ads for the rest of the screen's
     * life.
     */
    private var remoteAdFlag: Boolean? = null

    /* ----------------Native player------------------- */
    private lateinit var nativePlayerView: View
    /**
     * Shown in place of nativePlayerView whenever showWebPlayer runs; its chrome client reports
     * fullscreen changes back to setFullscreenMode.
     */
    private lateinit var webPlayer: ZingWebView

    private lateinit var titleText: CustomTextView
    private lateinit var expandIcon: ImageView
    private lateinit var categoryText: CustomTextView
    private lateinit var statusText: CustomTextView
    private lateinit var timeText: CustomTextView
    private lateinit var summaryText: CustomTextView
    private lateinit var autoPlaySwitch: SwitchCompat
    /**
     * Shows seek feedback for taps and swipes and performs the seek itself, using the player that
     * setupPlayer gives it.
     */
    private var forwardView: ForwardView? = null

    private var pagerAdapter: TabPagerAdapter2? = null
    /**
     * Five-second animation of the next-video bar; when it ends it calls playNextRelatedArticle,
     * so starting it is what arms autoplay.
     */
    private var progressAnimator: ObjectAnimator? = null
    /**
     * Set to true by the state-4 branch (replay icon shown) and cleared by the state-2 branch and
     * by bindData; swipe seeking runs only while false, and the scroll listener and the focus-loss
     * icon act only while true.
     */
    private var playingState: Boolean = false
    /**
     * Whether the pager has the series tab at index 0; it decides which entry
     * playNextRelatedArticle and the preload pick, and whether updateTabLabels adds or removes
     * that tab.
     */
    private var seriesTabShown: Boolean = false
    private var fullscreen: Boolean = false
    /**
     * Set when the pager is rebuilt while fullscreen, so the comment tab refresh waits until
     * setFullscreenMode leaves fullscreen.
     */
    private var needsCommentRefresh: Boolean = false
    /**
     * Last value given to setViewState; onCreateOptionsMenu reads it because the menu may be
     * inflated after the state was set.
     */
    private var viewState: ViewState = ViewState.NO_DATA
    /**
     * lateinit and created in setupListeners, which runs only for a non-blank article id, so
     * onResume and onPause check isInitialized before using it.
     */
    private lateinit var orientationListener: OrientationHelper
    /**
     * Holds the five-second start timer and the mid-roll poller; clear() disposes them but keeps
     * the container reusable, so loadContent, ad completion and onDestroy can all clear it.
     */
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Registered in onResume and unregistered in onPause, so connectivity callbacks only arrive
     * while the screen is in the foreground.
     */
    private val mConnectionStateMonitor: ConnectionStateMonitor by lazy {
        ConnectionStateMonitor(
            this
        )
    }

    private val mRequestOptions: RequestOptions by lazy { RequestOptions() }
    /**
     * Glide manager bound to this activity, so poster loads follow the activity lifecycle.
     */
    private val mRequestManager: RequestManager by lazy { Glide.with(this) }

    /**
     * A single shared instance, so the remove-then-add pattern in onPageSelected keeps at most one
     * registration on each list.
     */
    private val scrollListener = ScrollListener()

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

        // Moves the scroll listener to the list of the newly selected page; every page fragment
        // has to be a BaseAudioFragment, because the cast throws otherwise.
        override fun onPageSelected(position: Int) {
            val item = pagerAdapter?.getItem(position) as BaseAudioFragment
            val recyclerView = item.getRecyclerView()
            recyclerView?.removeOnScrollListener(scrollListener)
            recyclerView?.addOnScrollListener(scrollListener)
        }

    }

    private val relatedArticleListener = object : RelatedArticleListener {
        // Clears the listener on the current info tab so repeated clicks do nothing while the next
        // video loads; setupPager registers it again once new data is bound.
        override fun onRelatedArticleClick(article: RelationArticleEntity) {
            val currentFragment =
                pagerAdapter?.getItem(viewPager?.currentItem ?: 0)
            if (currentFragment is VideoInfoTabFragment) {
                currentFragment.setRelatedArticleListener(null)
            }

            // Takes the showNextVideo path when the clicked article has the same id as the detail
            // already held in videoDetailLiveData; otherwise it pushes the article and reloads.
            // The errorLiveData observer also reads this flag and resets it.
            viewModel.isVideoDetail =
                (viewModel.videoDetailLiveData.value?.detail?.id == article.id)
            if (viewModel.isVideoDetail) {
                viewModel.showNextVideo()
            } else {
                viewModel.pushVideoDetail(article)
                reloadVideo()
            }
        }
    }

    /**
     * doubleTapGuideShown lives on the class, so once one instance dismisses the guide, later
     * instances in the same process skip it; restoreGuideState reloads it from preferences.
     */
    companion object {
        private var doubleTapGuideShown = false

        fun restoreGuideState() {
            val shown = AppPreferences.getBoolean("GUIDE_DOUBLE_TAP_VIDEO")
            doubleTapGuideShown = shown ?: false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.znp_activity_native_video_detail
    }

    override fun getToolbarId(): Int? {
        return R.id.znp_vda_app_bar_header
    }

    /**
     * The setup order matters: views are bound before listeners use them, ad zones exist before
     * loadVideo passes them along, and playerListener exists before setupPlayer attaches it. With
     * a blank article id none of this runs, so every lateinit view stays unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw under the status bar; setSystemUi later adds or removes the
        // fullscreen flag on top of it.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (viewModel.articleId.trim().isNotEmpty()) {
            this.bindViews()
            this.loadAdZones()
            this.setupListeners()
            this.observeViewModel()
            this.initAudioFocus()
            this.setupPlayer()
            this.loadVideo()
        }
    }

    /**
     * Each step is inside one try block because the lateinit views are unset when onCreate skipped
     * setup; an exception in one step skips the rest but still reaches super.onDestroy.
     */
    override fun onDestroy() {
        try {
            // Removing the listeners means an animator that ends later cannot call
            // playNextRelatedArticle on a destroyed screen.
            progressAnimator?.removeAllListeners()
            compositeDisposable.clear()
            hideAdCountdown()
            Logger.debug("OnPlayerStateChanged #3")
            currentUrl = ""
            playbackPosition = 0
            player?.removeListener(playerListener)
            player?.release()
            pagerAdapter = null
            adsSuite = null
            playerListener = null
            adCountdownTimer = null

            // Releases whatever the preload manager holds from the videoDetailLiveData observer's
            // preload calls.
            PreloadManager.getInstance(this).release()
        } catch (e: Exception) {
            Logger.error(e)
        }
        super.onDestroy()
    }

    /**
     * Creates a player only if none exists; createPlayer also loads currentUrl when the resume
     * position is 0.
     */
    override fun onStart() {
        super.onStart()
        try {
            createPlayer()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onResume() {
        super.onResume()
        mConnectionStateMonitor.register(this)
        if (::orientationListener.isInitialized) {
            orientationListener.enable()
        }
    }

    override fun onPause() {
        super.onPause()
        mConnectionStateMonitor.unregister(this)
        if (::orientationListener.isInitialized) {
            orientationListener.disable()
        }
    }

    /**
     * Losing focus saves the position and pauses everything. Regaining it resumes the autoplay
     * bar, then resumes the ads or restarts the video unless focus was lost, reloads the log flag
     * and restarts the progress timer.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            try {
                // Resumes the autoplay countdown only when it was paused while the state-4 branch
                // was active.
                if (playingState && progressAnimator?.isPaused == true) {
                    progressAnimator?.resume()
                }
                when {
                    adsPlaying -> {
                        adsSuite?.resumeAds()
                    }
                    // A null player passes this branch too; play is then skipped by the safe call,
                    // but audio focus is still requested.
                    player == null || player?.isPlaying() == false -> {
                        if (!audioFocusLost) {
                            requestAudioFocus()
                            player?.play()
                        } else {
                            // With focus lost, playback stays stopped; the play icon is shown
                            // unless the replay icon from the state-4 branch should stay.
                            if (!playingState) {
                                playButton?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.exo_controls_play
                                    )
                                )
                            }
                        }
                    }
                }

                val showSuiteLog = AppPreferences.getBooleanOrDefault("SHOW_VIDEO_SUITE_LOG", false)
                this.showSuiteLog = showSuiteLog ?: false
                startProgressTimer()
            } catch (e: Exception) {
                Logger.error(e)
            }
        } else {
            // Saved here so the state-3 branch can seek back to it when the player is prepared
            // again.
            playbackPosition = player?.getCurrentPosition() ?: 0L
            pauseAll()
        }
    }

    /**
     * Stops the progress timer and sets it to null so startProgressTimer can make a new one,
     * pauses the autoplay bar, the video and any ad; errors are logged so callers always continue.
     */
    private fun pauseAll() {
        try {
            progressTimer?.cancel()
            progressTimer = null
            progressAnimator?.pause()
            if (player != null && player?.isPlaying() == true) {
                player?.pause()
            }
            adsSuite?.pauseAds()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Back first leaves landscape fullscreen, then pops a pushed video from the stack, and only
     * closes the screen when the stack is empty.
     */
    override fun onBackPressed() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreenMode(false)
        } else if (!viewModel.videoContentStack.empty()) {
            viewModel.popVideoState()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Wires every listener the screen needs; it has to run after bindViews, and before
     * setupPlayer, which attaches playerListener.
     */
    @SuppressLint("ObjectAnimatorBinding", "ClickableViewAccessibility")
    private fun setupListeners() {
        // Dismissing the guide once hides it for this and later instances and stores the choice in
        // preferences.
        doubleTapGuideView.setOnClickListener {
            doubleTapGuideView.visibility = View.GONE
            doubleTapGuideShown = true
            AppPreferences.putBoolean("GUIDE_DOUBLE_TAP_VIDEO", true)
        }

        closeButton.setOnClickListener {
            finish()
        }

        stateView?.setStateViewClickListener(object : ScreenStateView.ScreenStateClickListener {
            override fun onClick(view: View) {
                setViewState(ViewState.LOADING)
                // The one-second delay keeps the loading state on screen before loadVideo runs the
                // network check again.
                stateView?.postDelayed({
                    loadVideo()
                }, 1000L)
            }
        })

        // Reacts to the player: the first rendered frame starts the progress timer, and fullscreen
        // requests from the controls go to setFullscreenMode.
        playerListener = object : BaseEntity() {
            override fun onRenderedFirstFrame() {
                startProgressTimer()
            }

            override fun onFullScreenChange(isFullscreen: Boolean) {
                setFullscreenMode(isFullscreen)
            }

            // Picks a recovery by exception type: a read failure waits for a retry, an unknown
            // source shows the overlay for a manual retry, and any other error falls back to the
            // web player when an embed URL exists.
            override fun onPlayerError(e: Exception?, type: Int) {
                super.onPlayerError(e, type)
                loadingProgress?.visibility = View.GONE
                try {
                    when (e) {
                        is HttpSources.SourceReadException -> {
                            // Arms retryPlayback, which retries once while the player is stopped
                            // and focus is not lost.
                            retryPlayOnResume = true
                            ToastHelper.showNoConnectionToast()
                        }
                        is UnknownSourceException -> {
                            ToastHelper.showToastRes(R.string.znp_msg_media_unknown_source)
                            playOverlay?.visibility = View.VISIBLE
                        }
                        else -> {
                            val webUrl: String? =
                                viewModel.videoLiveData.value?.detail?.video?.embed
                            if (webUrl.isNullOrEmpty()) {
                                Logger.debug("Unknown error")
                            } else {
                                showWebPlayer()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            // Branches on playbackState: 4 shows the replay UI and may arm autoplay, 2 shows the
            // loading spinner, and 3 reveals the video and may start playback; other states change
            // nothing.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                try {
                    Logger.debug("onPlayerStateChanged $playbackState")
                    when (playbackState) {
                        4 -> {
                            playingState = true
                            hideAdCountdown()

                            Logger.debug("onPlayerStateChanged #1")
                            playbackControlView?.visibility = View.VISIBLE
                            // -1 marks the video as run through; playNativeVideo clamps it to 0,
                            // and the state-3 branch keeps forwardView hidden for it.
                            playbackPosition = -1

                            playButton?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@VideoActivity,
                                    R.drawable.ic_replay
                                )
                            )

                            loadingProgress?.visibility = View.GONE
                            nextVideoProgress?.visibility = View.VISIBLE
                            nextVideoProgress?.progress = 0
                            playOverlay?.visibility = View.VISIBLE
                            // Turns pager swiping back on, in case a swipe seek turned it off.
                            setSwipeEnabled(true)
                            forwardView?.cancelAnimators()
                            // The bar fills over five seconds and its end plays the next related
                            // article, so autoplay happens only while the switch is on.
                            if (autoPlaySwitch.isChecked) {
                                progressAnimator?.start()
                            }
                        }
                        // Pauses the autoplay bar and hides it with the overlay while the spinner
                        // shows.
                        2 -> {
                            Logger.debug("onPlayerStateChanged #2")
                            playingState = false
                            progressAnimator?.pause()
                            nextVideoProgress?.visibility = View.GONE
                            playOverlay?.visibility = View.GONE
                            loadingProgress?.visibility = View.VISIBLE
                        }
                        // Swaps the poster for the video surface and hides the spinner.
                        3 -> {
                            Logger.debug("onPlayerStateChanged #3")
                            videoView.visibility = View.VISIBLE
                            coverImageView.visibility = View.GONE
                            loadingProgress?.visibility = View.GONE

                            if (player != null) {
                                // A prepared player sitting at 0 and not set to play, with no ad
                                // running, is sent to the saved position and started; the state-4
                                // branch sets the saved position to -1.
                                if (player?.getCurrentPosition() == 0L && !playWhenReady && !adsPlaying) {
                                    requestAudioFocus()
                                    player?.seekTo(playbackPosition)
                                    player?.play()
                                }
                            }

                            if (player?.isPlaying() == true) {
                                playButton?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@VideoActivity,
                                        R.drawable.exo_controls_pause
                                    )
                                )
                                audioFocusLost = false
                            }

                            // Hides the seek feedback for a fresh or run-through video.
                            if (playbackPosition <= 0L) {
                                forwardView?.visibility = View.GONE
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }

        playOverlay?.setOnClickListener(this)
        titleText.setOnClickListener(this)
        expandIcon.setOnClickListener(this)

        webChromeClient?.setListener(object : FullscreenVideoClient.FullscreenListener {
            override fun onFullscreenChanged(isFullscreen: Boolean) {
                setFullscreenMode(isFullscreen)
            }
        })

        // Animates the bar's progress from 0 to 101 over 5000 ms with ease-in-out; ScrollListener
        // pauses it and starts it again.
        progressAnimator =
            ObjectAnimator.ofInt(
                nextVideoProgress,
                "progress",
                *intArrayOf(0, 101)
            )
        progressAnimator?.duration =
            5000L
        progressAnimator?.interpolator =
            AccelerateDecelerateInterpolator()
        progressAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                playNextRelatedArticle()
            }
        })
        // Receives sensor orientation through onOrientationChanged; enabled here, then toggled by
        // onResume and onPause.
        orientationListener = OrientationHelper(
            this@VideoActivity,
            3,
            this
        )
        orientationListener.enable()
        // Receives gestures that DoubleTapListener has already sorted; both callbacks ignore taps
        // while the video surface is hidden.
        tapListener = object : TapListener {
            override fun onDoubleTap(x: Float, y: Float) {
                if (videoView.visibility != View.VISIBLE) {
                    return
                }

                if (playbackControlView?.isVisible() == true) {
                    playbackControlView?.hide()
                }

                // Divides the width into thirds for seeking. For example, with a 1080 px portrait
                // width, taps at x ≤ 324 seek back, taps at x ≥ 756 seek forward, and the middle
                // does nothing.
                val width = (
                        if (fullscreen) {
                            landscapeWidth
                        } else {
                            portraitWidth
                        }).toDouble()
                if (x.toDouble() <= 0.3 * width) {
                    forwardView?.showTapSeek(false, x, y)
                } else if (x.toDouble() >= width - 0.3 * width) {
                    forwardView?.showTapSeek(true, x, y)
                }
            }

            // Toggles the control view: hides it when shown, otherwise shows it.
            override fun onSingleTap() {
                if (videoView.visibility != View.VISIBLE) {
                    return
                }

                if (playbackControlView?.isVisible() == true) {
                    playbackControlView?.hide()
                } else {
                    playbackControlView?.show2()
                }
            }
        }
        // Kept in a field as well as given to the detector, so the same listener and its tap lock
        // serve every touch.
        val listener = DoubleTapListener(
            videoView,
            tapListener
        )
        doubleTapListener = listener
        gestureDetector = GestureDetectorCompat(this, listener)
        // Moves before the state-4 branch sets playingState drive swipe seeking and are not passed
        // to the gesture detector. All other events go to the detector, which also finishes a
        // pending swipe seek on ACTION_UP.
        videoView.setOnTouchListener { _, event ->
            var handled = false

            if (event.action == MotionEvent.ACTION_MOVE && !playingState) {
                if (lastTouchX != event.x) {
                    lastTouchX = event.x
                    // step is positive for a leftward drag. For example, touchDownX 500 and x 300
                    // on a 1080 px width give step 200: a 600 s video (over 180 s) seeks
                    // 200*180/1080 = 33 s, while a 60 s video seeks 200*60000/1080000 = 11 s.
                    if (touchDownX != 0f) {
                        val step: Float = touchDownX - lastTouchX
                        val width = if (fullscreen) {
                            landscapeWidth
                        } else {
                            portraitWidth
                        }
                        val duration: Long = player?.getDuration() ?: 0L
                        // Long videos are scaled to the maximum seek range, short ones to their full length
                        val seekSeconds: Int =
                            if (duration > maxSeekSeconds * 1000L) {
                                (step * maxSeekSeconds / width).toInt()
                            } else {
                                (step * duration / (width * 1000L)).toInt()
                            }
                        // Small moves that truncate to 0 seconds show nothing. A real seek turns
                        // off pager swiping so the drag is not taken as a page change.
                        if (seekSeconds != 0) {
                            setSwipeEnabled(false)
                            forwardView?.showSwipeSeek(seekSeconds)
                        }
                    }
                }
            } else {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.x
                } else if (event.action == MotionEvent.ACTION_UP) {
                    // Applies the seek only if swipe feedback is visible, then turns swiping back
                    // on.
                    if (forwardView?.isSeekTextVisible() == true) {
                        setSwipeEnabled(true)
                        forwardView?.seekToSwipePosition()
                    }
                }
                gestureDetector?.onTouchEvent(event)
                handled = true
            }
            handled
        }
    }

    /**
     * Both the title and the arrow toggle the summary; the overlay asks the player to retry, the
     * manual recovery after an unknown-source error or the state-4 branch.
     */
    override fun onClick(clickedView: View) {
        if (clickedView == titleText || clickedView == expandIcon) {
            toggleSummary()
        } else if (clickedView == playOverlay) {
            player?.retry()
        }
    }

    /**
     * Tints every menu icon white; when the screen is offline the action group is hidden, since
     * setViewState may have run before this menu existed.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu

        this.menuInflater.inflate(R.menu.znp_mn_article_detail_menu, menu)

        MenuCompat.setGroupDividerEnabled(menu, true)
        val size =
            menu?.size() ?: 0
        for (i in 0 until size) {
            val menuItem = menu?.getItem(i)
            val drawable = menuItem?.icon
            if (drawable != null) {
                DrawableCompat.setTint(
                    drawable,
                    ContextCompat.getColor(this@VideoActivity, R.color.white)
                )
            }
        }
        if (viewState == ViewState.NO_CONNECTION) {
            this.menu?.setGroupVisible(0, false)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Always falls through to the superclass, so items handled here still reach
     * BaseArticleDetailActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.znp_mn_bookmark -> viewModel.toggleBookmark()
            R.id.znp_mn_more_options -> showMenuDialog()
            else -> Logger.debug("Not handle menu item")
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Binds all views, sets the toolbar up as the action bar, attaches the fullscreen web chrome
     * client and reads the screen sizes used for gestures; it must run before any other setup
     * step.
     */
    private fun bindViews() {
        //appBarHeader
        appBarHeader =
            findViewById(R.id.znp_vda_app_bar_header)
        appBarLayout =
            findViewById(R.id.znp_vda_app_bar_layout)
        closeButton =
            findViewById(R.id.znp_vda_iv_close)
        titleHeaderView =
            findViewById(R.id.znp_vda_tv_title_header)
        toolbar = findViewById(R.id.znp_vda_tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.overflowIcon =
            ContextCompat.getDrawable(this, R.drawable.znp_ic_over_flow_menu)

        mainContainer =
            findViewById(R.id.znp_vda_main_container)
        infoContainer =
            findViewById(R.id.znp_vda_info_container)
        stateView =
            findViewById(R.id.znp_vda_sv_state_view)
        tabLayout =
            findViewById(R.id.znp_vda_tab_layout)
        viewPager =
            findViewById(R.id.znp_vda_view_pager)

        coverImageView =
            findViewById(R.id.znp_vda_iv_cover)
        playOverlay =
            findViewById(R.id.znp_vda_v_play_view)
        loadingProgress =
            findViewById(R.id.znp_vda_pb_progress)
        videoView =
            findViewById(R.id.znp_vda_v_video_view)
        nextVideoProgress =
            findViewById(R.id.znp_vda_pb_next_video)
        doubleTapGuideView =
            findViewById(R.id.znp_vda_view_guide_double_tap)

        // Native player
        nativePlayerView =
            findViewById(R.id.znp_vda_v_native_player)
        webPlayer =
            findViewById(R.id.znp_vda_v_web_player)

        // Ads
        adCountdownContainer =
            findViewById(R.id.znp_vda_ad_countdown_container)
        adCountdownText =
            findViewById(R.id.znp_vda_tv_ad_countdown)

        // Content
        categoryText =
            findViewById(R.id.znp_vda_tv_category)
        titleText =
            findViewById(R.id.znp_vda_tv_title)
        expandIcon =
            findViewById(R.id.znp_vda_ic_expand)
        statusText =
            findViewById(R.id.znp_vda_tv_status)
        timeText =
            findViewById(R.id.znp_vda_tv_time)
        summaryText =
            findViewById(R.id.znp_vda_tv_summary)
        autoPlaySwitch =
            findViewById(R.id.znp_vda_switch_auto_play)
        forwardView =
            findViewById(R.id.znp_vda_forward_view)

        // Routes the web player's fullscreen requests through setFullscreenMode via the listener
        // added in setupListeners.
        webChromeClient =
            FullscreenVideoClient(
                this,
                webPlayer
            )
        webPlayer.webChromeClient = webChromeClient
        videoView.setResizeMode(0)
        // Shows the article title until bindData replaces it with the first category name.
        titleHeaderView.setTextOrHtml(articleTitle, true)
        if (!doubleTapGuideShown) {
            doubleTapGuideView.visibility =
                View.VISIBLE
        }

        val screenHelper = CommentLayoutHelper
        portraitWidth = screenHelper.getScreenWidth(this)
        landscapeWidth = screenHelper.getScreenHeight(this)
        // Seconds a full-width swipe can move on long videos.
        maxSeekSeconds =
            if (resources.getBoolean(R.bool.isTablet)) 300 else 180
    }

    /**
     * Creates the player only when none exists and sets it to play once ready; it loads currentUrl
     * only when a URL is known and the resume position is 0, otherwise playNativeVideo loads it.
     */
    private fun createPlayer() {
        try {
            if (player == null) {
                player = MediaPlayerFactory.create(
                    this,
                    PlayerType.DEFAULT
                )
                player?.setPlayWhenReady(true)
                val url = currentUrl
                if (url != null && playbackPosition == 0L) {
                    val uri = Uri.parse(url)
                    player?.setDataSource(this, uri, currentUrl)
                    player?.prepare()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Subscribes to the viewModel streams for detail preloads, bound article data, native ads,
     * errors and bookmark state; each observer follows the activity lifecycle.
     */
    private fun observeViewModel() {

        // Sets the progress timer to null so startProgressTimer can create a new one, then
        // preloads the URL that pickVideoUrl picks from the new detail.
        viewModel.videoDetailLiveData.observe(this,
            Observer<ArticleDataSet> { articleDataSet ->
                progressTimer = null
                val videoSource = articleDataSet.detail.video?.source
                val url =
                    ArticleContentMapper.pickVideoUrl(videoSource)
                if (!url.isNullOrEmpty()) PreloadManager.getInstance(
                    this@VideoActivity
                ).preload(url)
            })

        // Every new article data set is bound to the screen, which also chooses the player and
        // rebuilds the tabs.
        viewModel.videoLiveData.observe(
            this,
            Observer<ArticleDataSet> {
                bindData(
                    it
                )
            })

        // Only a loaded ad that has both a logo and a title is wrapped and sent to the info tab.
        viewModel.adsLiveData.observe(
            this,
            Observer<ZAdsNative> { nativeAds ->
                if (nativeAds != null && nativeAds.isAdsLoaded()) {
                    if (!nativeAds.logo.isNullOrEmpty() && !nativeAds.title.isNullOrEmpty()) {
                        val adItem = AdItem()
                        adItem.setNativeAd(nativeAds)
                        nativeAds.setAdsListener(AdsContentListener(this@VideoActivity, adItem))
                        // Ad metadata is parsed as an AdInfo only when present.
                        if (!nativeAds.metaData.isNullOrEmpty()) {
                            adItem.setAdInfo(
                                JsonUtils.parseObject(
                                    nativeAds.metaData,
                                    AdInfo::class.java
                                )
                            )
                        }

                        // Picks the preview image in this order: landscape cover, then portrait
                        // cover, then logo.
                        val previewImage = when {
                            !nativeAds.lanscapeCover.isNullOrEmpty() -> nativeAds.lanscapeCover
                            !nativeAds.portraitCover.isNullOrEmpty() -> nativeAds.portraitCover
                            !nativeAds.logo.isNullOrEmpty() -> nativeAds.logo
                            else -> ""
                        }

                        adItem.setCoverUrl(previewImage)
                        // Posted with code 120006 and addressed by VideoInfoTabFragment's simple
                        // name.
                        EventBus.getDefault()
                            .post(
                                MessageEvent(
                                    120006,
                                    VideoInfoTabFragment::class.java.simpleName,
                                    adItem
                                )
                            )
                    }
                }
            })
        // Errors are handled only for the main load; when isVideoDetail was set by a
        // related-article or next-video path, the error is ignored and the flag is reset.
        viewModel.errorLiveData.observe(this,
            Observer<ErrorData> { errorData ->
                if (!viewModel.isVideoDetail) {
                    // Most branches fall back to opening contentUrl as a web page and closing this
                    // screen; without a URL the screen shows NO_DATA, or for code 1000 opened from
                    // a scheme it goes back.
                    val errorCode = errorData?.errorCode
                    if (errorCode == 1000) {
                        if (!isStartedFromScheme || viewModel.contentUrl.isNotEmpty()) {
                            ArticleLauncher.openWebPage(
                                this@VideoActivity,
                                viewModel.contentUrl,
                                articleTitle
                            )
                            this@VideoActivity.finish()
                        } else {
                            onBackPressed()
                        }
                    } else if (errorCode == 1002) {
                        // For code 1002 the error's message is itself used as the page URL.
                        ArticleLauncher.openWebPage(
                            this@VideoActivity,
                            errorData.messageError,
                            articleTitle
                        )
                        finish()
                    } else {
                        if (viewModel.contentUrl.isNotEmpty()) {
                            ArticleLauncher.openWebPage(
                                this@VideoActivity,
                                viewModel.contentUrl,
                                articleTitle
                            )
                            finish()
                        } else {
                            setViewState(ViewState.NO_DATA)
                        }
                    }
                }
                // Reset for every error, so only the next error after a related-article switch is
                // suppressed.
                viewModel.isVideoDetail = false
            })
        // Menu item 0 has to be the bookmark item; a filled icon marks a bookmark, and the outline
        // icon is tinted white like the others.
        viewModel.bookmarkLiveData.observe(this,
            Observer<Boolean> { isBookmarked ->
                try {
                    val menuItem = menu?.getItem(0)
                    if (menuItem != null) {
                        if (java.lang.Boolean.TRUE == isBookmarked) {
                            menuItem.setIcon(
                                ContextCompat.getDrawable(
                                    this@VideoActivity,
                                    R.drawable.ic_bookmark_menu_blue
                                )
                            )
                        } else {
                            menuItem.setIcon(
                                ContextCompat.getDrawable(
                                    this@VideoActivity,
                                    R.drawable.ic_bookmark_menu
                                )
                            )
                            DrawableCompat.setTint(
                                menuItem.icon,
                                ContextCompat.getColor(this@VideoActivity, R.color.white)
                            )
                        }
                    }
                } catch (e: Exception) {
                }
            })
    }

    /**
     * Links the player to the video surface, the seek view and a new custom control view, sets the
     * icons from the control callbacks and mute state, and attaches playerListener; the player is
     * created first if needed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupPlayer() {
        Logger.debug("OnPlayerStateChanged #7")
        try {
            if (player == null) {
                createPlayer()
            }
            videoView.setVideoRatio(1f)
            videoView.setPlayer(player)
            forwardView?.setPlayer(player)
            // Play and volume icons are looked up inside this control view, so the icon updates
            // elsewhere act on it.
            val controlView = CustomPlaybackControlView(this)
            playbackControlView = controlView
            playButton = controlView.findViewById(R.id.play)
            volumeButton =
                controlView.findViewById(R.id.player_volume)
            playbackControlView?.setNavigationListener(object : PlaybackControlView.NavigationListener {
                override fun onNext() {}

                // onPrevious restarts playback: it requests focus, shows the pause icon and clears
                // audioFocusLost.
                override fun onPrevious() {
                    requestAudioFocus()
                    playButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@VideoActivity,
                            R.drawable.exo_controls_pause
                        )
                    )
                    audioFocusLost = false
                }

                override fun onFastForward() {}

                // onRewind and onFullScreen only swap the volume icon, to off and to up.
                override fun onRewind() {
                    volumeButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@VideoActivity,
                            R.drawable.znp_ic_volume_off
                        )
                    )
                }

                override fun onFullScreen() {
                    volumeButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@VideoActivity,
                            R.drawable.znp_ic_volume_up
                        )
                    )
                }

                // A pause from the controls sets audioFocusLost, so regaining window focus does
                // not restart the video.
                override fun onPause() {
                    playButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@VideoActivity,
                            R.drawable.exo_controls_play
                        )
                    )
                    audioFocusLost = true
                }
            })
            // Sets the starting volume icon from the player's current mute state.
            if (player?.isMuted() == true) {
                volumeButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.znp_ic_volume_off
                    )
                )
            } else {
                volumeButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.znp_ic_volume_up
                    )
                )
            }

            playbackControlView?.setEnableAnimation(true)
            videoView.setPlaybackControlView(playbackControlView)
            player?.addListener(playerListener)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Used when switching to a related or next video: it pauses everything and resets the control
     * UI before loading again. Unlike loadVideo, it puts the state view into loading without
     * hiding the containers.
     */
    private fun reloadVideo() {
        titleHeaderView.text = ""

        pauseAll()
        if (AuthUtils.isNetworkAvailable()) {
            playButton?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.exo_controls_pause
                )
            )
            playOverlay?.visibility =
                View.GONE
            nextVideoProgress?.visibility = View.GONE
            loadingProgress?.visibility = View.VISIBLE

            stateView?.setViewState(ViewState.LOADING)
            adsSuite?.pauseAds()
            viewModel.loadArticleAndAds(this, nativeAdsByZone)
        } else {
            ToastHelper.showNoConnectionToast()
            setViewState(ViewState.NO_CONNECTION)
        }
    }

    /**
     * Runs the first load and the retry from the state view: it shows the loading state and loads
     * if the network is up, or shows the offline state.
     */
    private fun loadVideo() {
        if (AuthUtils.isNetworkAvailable()) {
            setViewState(ViewState.LOADING)
            viewModel.loadArticleAndAds(this, nativeAdsByZone)
        } else {
            ToastHelper.showNoConnectionToast()
            setViewState(ViewState.NO_CONNECTION)
        }
    }

    /**
     * Three cases: unknown (null) fetches the flag and loads ads on success, true loads ads
     * straight away, and false does nothing. A failed fetch leaves it null, so the next
     * loadContent tries again.
     */
    private fun fetchRemoteConfig() {
        val adFlag = remoteAdFlag
        if (adFlag == null) {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        remoteAdFlag = firebaseRemoteConfig.getBoolean("enableVideoRollAd")
                        loadAdsIfEnabled()
                    }
                }
        } else if (adFlag == true) {
            loadAdsIfEnabled()
        }
    }

    /**
     * Uses the summary's visibility as the expanded state; the arrow turns 180 degrees when
     * expanded and back to 0 when collapsed.
     */
    private fun toggleSummary() {
        if (summaryText.visibility == View.VISIBLE) {
            collapseSummary()
        } else {
            expandSummary()
        }
    }

    private fun expandSummary() {
        summaryText.visibility = View.VISIBLE
        expandIcon.animate().rotation(180.0f).start()
    }

    private fun collapseSummary() {
        summaryText.visibility = View.GONE
        expandIcon.animate().rotation(0.0f).start()
    }

    /**
     * Builds one native ad object per zone from the stored config; a missing config leaves the map
     * empty, and a repeated zone name keeps only the last object.
     */
    private fun loadAdZones() {
        val config: String? = AppPreferences.getString2("android_ads_live")
        val zoneList: ArrayList<String> =
            config?.let { AdConfigParser.parseNativeAdZones(it) } ?: ArrayList()

        if (zoneList.isNotEmpty()) {
            for (i in 0 until zoneList.size) {
                val zone = zoneList[i]
                nativeAdsByZone[zone] = Pair(
                    ZAdsNative(this, zone),
                    null
                )
            }
        }
    }

    /**
     * Reads the in-stream zone from the same config; ads are set up only when both the config and
     * the zone are non-empty.
     */
    private fun loadAdsIfEnabled() {
        val config: String? = AppPreferences.getString2("android_ads_live")
        if (!config.isNullOrEmpty()) {
            zoneId = AdConfigParser.parseVideoInstreamZone(config)

            if (zoneId.isNotEmpty()) {
                setupAds()
            } else {
                Logger.warn("Zone id is null")
            }
        }
    }

    /**
     * Retries once after a connection read error, only while the player is stopped and audio focus
     * is not lost; the retry runs on the UI thread because callers may be on another thread.
     */
    override fun retryPlayback() {
        if (player != null && !player!!.isPlaying() && !this.audioFocusLost && this.retryPlayOnResume) {
            retryPlayOnResume = false
            runOnUiThread {
                this.player?.retry()
            }
        }
    }

    /**
     * Builds a fresh ad suite for the current zone and article, handles its roll events and loads
     * ads; only the mid-roll stays, since pre- and post-rolls are dismissed right after loading.
     */
    private fun setupAds() {
        adsSuite?.dismissAdsMidRoll()
        adsSuite = ZAdsVideoSuite(this, zoneId)
        adsSuite?.setAdsServingNumPerPosition(1)
        adsSuite?.setAdsListener(object : ZAdsVideoSuiteListener() {
            override fun onAdsRollEvent(
                position: ZAdsVideoSuite.ZAdsSuitePosition,
                event: Int
            ) {
                super.onAdsRollEvent(position, event)
                // Event 1 pauses the video for an ad. Events -1 and 2 request focus, resume the
                // video and clear adsPlaying; other events are ignored.
                when (event) {
                    -1 -> {
                        Logger.debug("#2 - EVENT_ERROR")
                        requestAudioFocus()
                        player?.play()
                        adsPlaying = false
                        AdsPlaybackHelper.enable(this@VideoActivity)
                    }
                    2 -> {
                        Logger.debug("#3 - EVENT_COMPLETED")
                        // On the completed event, the suite's listener is removed and all rolls
                        // are dismissed. Clearing the disposables also stops the mid-roll poller,
                        // so no further mid-roll is tried for this video.
                        adsSuite?.setAdsListener(null as ZAdsVideoSuiteListener?)
                        adsSuite?.dismissAdsPreRoll()
                        adsSuite?.dismissAdsPostRoll()
                        adsSuite?.dismissAdsMidRoll()
                        requestAudioFocus()
                        player?.play()
                        adsPlaying = false
                        AdsPlaybackHelper.enable(this@VideoActivity)
                        compositeDisposable.clear()
                    }
                    1 -> {
                        Logger.debug("#1 - EVENT_STARTED")
                        player?.pause()
                        playOverlay?.visibility = View.GONE
                        adsPlaying = true
                        AdsPlaybackHelper.disable(this@VideoActivity)
                    }
                    else -> {
                    }
                }
            }

            // A failed ad load hides any countdown and clears midRollScheduled.
            override fun onAdsLoadFailed(i: Int) {
                super.onAdsLoadFailed(i)
                hideAdCountdown()
            }
        })
        // The content id includes the article id, so each article gets its own ad context.
        adsSuite?.setAdsContentId("v1_app_video_" + viewModel.articleId)
        adsSuite?.loadAds()
        adsSuite?.dismissAdsPreRoll()
        adsSuite?.dismissAdsPostRoll()
    }

    /**
     * Moves the screen into or out of fullscreen: window flags, system UI, orientation, header,
     * container size and pager swiping all change together, and leaving fullscreen runs any
     * comment refresh that was deferred.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun setFullscreenMode(isFullscreen: Boolean) {
        try {
            fullscreen = isFullscreen
            if (isFullscreen) {
                // Open dialog fragments are dismissed, allowing state loss, so nothing sits over
                // the landscape video.
                val fragments = supportFragmentManager.fragments
                for (f in fragments) {
                    if (f is DialogFragment) {
                        f.dismissAllowingStateLoss()
                    }
                }
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )

                AdsPlaybackHelper.enable(this@VideoActivity)

                setSystemUi(true)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                appBarHeader.visibility = View.GONE
                mainContainer?.setOriginalSize(true)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: fullscreen fills the window,
                // portrait wraps the aspect-locked height.
                mainContainer?.layoutParams = LinearLayout.LayoutParams(-1, -1)
                setSwipeEnabled(false)
            } else {
                window.clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
                // Forces portrait even when the device is held in landscape; onOrientationChanged
                // can switch back only while system auto-rotate is on.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                setSystemUi(false)
                appBarHeader.visibility = View.VISIBLE
                mainContainer?.setOriginalSize(false)
                mainContainer?.layoutParams = LinearLayout.LayoutParams(-1, -2)
                setSwipeEnabled(true)

                AdsPlaybackHelper.disable(this@VideoActivity)

                // Runs the refresh that setupPager deferred: it rebinds the pages and posts code
                // 120012 with the article id to CommentFragment.
                if (needsCommentRefresh) {
                    needsCommentRefresh = false
                    pagerAdapter?.notifyDataSetChanged()
                    val detail = viewModel.videoLiveData.value?.detail
                    if (detail != null) {
                        val articleId: Long = detail.id
                        EventBus.getDefault()
                            .post(
                                MessageEvent(
                                    120012,
                                    CommentFragment::class.java.simpleName,
                                    articleId
                                )
                            )
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Both modes keep the layout-fullscreen flag; fullscreen also hides the status bar.
     */
    private fun setSystemUi(isFullscreen: Boolean) {
        if (isFullscreen) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * Removing first means repeated setupPager calls leave exactly one registration.
     */
    private fun addPageChangeListener() {
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager?.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * The first call builds the adapter and tabs; later calls adjust the tabs to the new data and
     * notify the adapter. Both paths then select page 0 and register the related-article listener
     * again on each info tab.
     */
    private fun setupPager() {
        if (pagerAdapter == null) {
            pagerAdapter =
                TabPagerAdapter2(supportFragmentManager)
            setupTabs()
            viewPager?.adapter = pagerAdapter
            viewPager?.offscreenPageLimit = 3
            tabLayout?.setupWithViewPager(viewPager)
        } else {
            // When a new video arrives while fullscreen, the comment refresh waits until
            // fullscreen is left.
            updateTabLabels()
            tabLayout?.setupWithViewPager(viewPager)
            if (fullscreen) {
                needsCommentRefresh = true
            }
            pagerAdapter?.notifyDataSetChanged()
        }

        addPageChangeListener()

        // Calling onPageSelected directly attaches the scroll listener to page 0's list even when
        // the pager was already on page 0 and reports no selection change.
        viewPager?.currentItem = 0
        pageChangeListener.onPageSelected(0)

        val count = pagerAdapter?.count ?: 0
        // Registers the listener again on every info tab, because onRelatedArticleClick clears it.
        for (i in 0 until count) {
            val item = pagerAdapter?.getItem(i)
            if (item is VideoInfoTabFragment) {
                item.setRelatedArticleListener(relatedArticleListener)
            }
        }
    }

    /**
     * Adds the recommend tab, with the series tab before it when the detail has a series, then the
     * comment tab whose label holds the comment count. addFragment gets 0, 1 or 2 as its first
     * argument.
     */
    private fun setupTabs() {
        val articleDataSet = viewModel.videoLiveData.value

        if (articleDataSet?.detail?.series == null) {
            pagerAdapter?.addFragment(
                1,
                getString(R.string.znp_tab_txt_recommend_video)
            )
            seriesTabShown = false
        } else {
            pagerAdapter?.addFragment(
                0,
                getString(R.string.znp_tab_txt_series_video)
            )
            pagerAdapter?.addFragment(
                1,
                getString(R.string.znp_tab_txt_recommend_video)
            )
            seriesTabShown = true
        }

        pagerAdapter?.addFragment(
            2,
            getString(
                R.string.znp_tab_txt_comment_quantity,
                viewModel.videoLiveData.value?.detail?.commentCount
            )
        )
        // Tells the adapter which page set to use, matching whether the series tab was added.
        pagerAdapter?.useAlternateFragments = seriesTabShown
    }

    /**
     * Removes the series tab at index 0 when the new detail has no series, or inserts it when it
     * now has one; the comment tab stays last and is renamed with the new count.
     */
    private fun updateTabLabels() {
        if (viewModel.videoLiveData.value?.detail?.series == null && seriesTabShown) {
            pagerAdapter?.removeFragment(0)
            seriesTabShown = false
        } else if (viewModel.videoLiveData.value?.detail?.series != null && !seriesTabShown) {
            pagerAdapter?.insertFragment(
                0,
                getString(R.string.znp_tab_txt_series_video),
                0
            )

            seriesTabShown = true
        }

        pagerAdapter?.useAlternateFragments = seriesTabShown
        pagerAdapter?.renameLastTitle(
            getString(
                R.string.znp_tab_txt_comment_quantity,
                viewModel.videoLiveData.value?.detail?.commentCount
            )
        )
    }

    /**
     * Hides the native player and loads the detail's embed URL in the web view; it is used when
     * there is no native source or the native player fails.
     */
    private fun showWebPlayer() {
        try {
            nativePlayerView.visibility =
                View.GONE
            webPlayer.visibility =
                View.VISIBLE
            val url: String = viewModel.videoLiveData.value?.detail?.video?.embed ?: ""
            webPlayer.loadVideoUrl(url)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Fills the header, title, summary, time, series name and status from the new data, then loads
     * the video, rebuilds the tabs and posts the data to the info, series and comment fragments.
     */
    private fun bindData(articleDataSet: ArticleDataSet?) {
        // The close button appears only when earlier videos are stacked, so back and close then
        // behave differently.
        closeButton.visibility =
            if (viewModel.videoContentStack.isEmpty()) View.GONE else
                View.VISIBLE
        // Each new video starts with the summary collapsed, the app bar expanded and playingState
        // cleared.
        collapseSummary()
        appBarLayout.setExpanded(true)
        playingState = false

        // The first category's name replaces the header title; without categories the previous
        // header stays.
        articleDataSet?.detail?.let {
            if (!it.categories.isNullOrEmpty()) {
                val categories = articleDataSet.detail.categories
                if (categories != null) {
                    val headerTitle = categories[0].name
                    if (headerTitle != null) {
                        titleHeaderView.setTextOrHtml(
                            headerTitle,
                            true
                        )
                    }
                }
            }
        }

        val articleDetail = articleDataSet?.detail
        if (articleDetail != null) {
            setViewState(ViewState.SHOW_DATA)

            // Live articles get a live-coloured toolbar; all others get a transparent one.
            val liveStatus = articleDetail.meta
            if (liveStatus != null && liveStatus.isLive) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_live))
            } else {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
            }

            titleText.text = articleDetail.title?.trim()
            summaryText.text = articleDetail.description?.trim()

            timeText.text = articleDetail.displayTime

            if (articleDetail.series != null && !articleDetail.series?.info?.name.isNullOrEmpty()) {
                categoryText.text = articleDetail.series?.info?.name
                categoryText.visibility = View.VISIBLE
            } else {
                categoryText.text = ""
                categoryText.visibility =
                    View.GONE
            }

            // Shows the live label, otherwise the updating label, otherwise hides the status; when
            // meta is null the status view keeps its earlier state.
            val status = articleDetail.meta
            if (status != null) {
                if (status.isLive) {
                    statusText.setTextOrHtml(this@VideoActivity.getString(R.string.znp_txt_live), false)
                    statusText.visibility = View.VISIBLE
                } else if (status.isUpdating) {
                    statusText.setTextOrHtml(this@VideoActivity.getString(R.string.znp_txt_updating), false)
                    statusText.visibility = View.VISIBLE
                } else {
                    statusText.visibility = View.GONE
                }
            }
        }

        // loadContent runs before setupPager, and setupPager before the posts, so the tab
        // fragments exist when the events arrive.
        loadContent()
        setupPager()

        // Code 120003 goes to the info tab, and to the series tab only when the series list is not
        // empty.
        if (articleDataSet != null) {
            EventBus.getDefault()
                .post(
                    MessageEvent(
                        120003,
                        VideoInfoTabFragment::class.java.simpleName,
                        articleDataSet
                    )
                )
            if (articleDataSet.series.isNotEmpty())
                EventBus.getDefault()
                    .post(
                        MessageEvent(
                            120003,
                            SeriesVideoFragment::class.java.simpleName,
                            articleDataSet
                        )
                    )
            val instance: EventBus = EventBus.getDefault()
            val name =
                CommentFragment::class.java.simpleName
            // Code 120012 gives the comment fragment the article id to load.
            val articleId: Long = articleDataSet.detail.id
            instance.post(
                MessageEvent(
                    120012,
                    name,
                    articleId
                )
            )
        }
    }

    /**
     * Stops any running mid-roll polling, then picks the player: native when the video has a
     * poster and at least one quality, otherwise the web view when an embed exists. With no video
     * at all, nothing changes.
     */
    private fun loadContent() {
        compositeDisposable.clear()
        if (viewModel.videoLiveData.value?.detail?.video == null) {
            return
        }
        viewModel.isContentLoaded = true
        if (viewModel.videoLiveData.value?.detail?.video?.poster != null &&
            !viewModel.videoLiveData.value?.detail?.video?.source?.qualities.isNullOrEmpty()
        ) {
            // Starting a new native video resets the mid-roll flags and the resume position, so
            // the old video's state does not carry over.
            midRollScheduled = false
            midRollShowing = false
            playbackPosition = 0
            fetchRemoteConfig()
            playNativeVideo()
            return
        }
        if (viewModel.videoLiveData.value?.detail?.video?.embed != null) {
            showWebPlayer()
        }
    }

    /**
     * Starts the native video: it resets the ad state, arms mid-roll polling after five seconds,
     * shows the poster until the state-3 branch reveals the video, and loads the chosen URL into
     * the player.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun playNativeVideo() {
        try {
            adsPlaying = false
            hideAdCountdown()
            // After five seconds, mid-roll polling starts only if the suite has loaded ads. Adding
            // the subscription to the disposables lets the next loadContent cancel it.
            Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (adsSuite?.isAdsLoaded() == true) {
                        scheduleMidRollCheck()
                    }
                }
                .addTo(compositeDisposable)
            Logger.debug("Request play video #1")
            nativePlayerView.visibility =
                View.VISIBLE

            webPlayer.visibility =
                View.GONE
            ImageLoader.getInstance().loadImage(
                mRequestManager, mRequestOptions,
                viewModel.videoLiveData.value?.detail?.video?.poster, coverImageView
            )
            coverImageView.visibility =
                View.VISIBLE
            currentUrl =
                ArticleContentMapper.pickVideoUrl(viewModel.videoLiveData.value?.detail?.video?.source)
            val url = currentUrl
            // A new player picks up currentUrl in createPlayer. An existing one gets the new
            // source and seeks to the saved position, with -1 clamped to 0.
            if (player == null) {
                createPlayer()
            } else {
                val uri = Uri.parse(url)
                player?.setDataSource(this, uri, currentUrl)
                player?.seekTo(if (playbackPosition < 0L) 0L else playbackPosition)
                player?.prepare()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Runs when the autoplay bar finishes. With isVideoDetail set, it shows the held next video;
     * otherwise it pushes the second series entry (in series mode) or the first related article,
     * and does nothing when there is none.
     */
    private fun playNextRelatedArticle() {
        if (viewModel.isVideoDetail) {
            viewModel.showNextVideo()
        } else {
            val item: RelationArticleEntity?
            item = if (seriesTabShown) {
                viewModel.videoLiveData.value?.series?.getOrNull(1) as? RelationArticleEntity
            } else {
                viewModel.videoLiveData.value?.items
                    ?.firstOrNull { it is RelationArticleEntity } as RelationArticleEntity?
            }

            if (item != null) {
                viewModel.pushVideoDetail(item)
                reloadVideo()
            }
        }
    }

    /**
     * Only permanent and transient focus losses are handled: they set audioFocusLost, pause
     * everything and show the replay icon for a video in the state-4 branch, or the play icon
     * otherwise.
     */
    override fun onAudioFocusChanged(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            audioFocusLost = true
            pauseAll()
            if (playingState) {
                playButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_replay
                    )
                )
            } else {
                playButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.exo_controls_play
                    )
                )
            }
        }
    }

    /**
     * Wrapped in try because the countdown views are lateinit and are unset when onDestroy runs
     * without setup. Clearing midRollScheduled lets the poller reschedule five seconds past the
     * current position.
     */
    private fun hideAdCountdown() {
        try {
            adCountdownContainer.visibility = View.GONE
            adCountdownTimer?.cancel()
            midRollScheduled = false
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Follows the sensor only while system auto-rotate is on: either portrait leaves fullscreen
     * and either landscape enters it.
     */
    override fun onOrientationChanged(screenOrientation: OrientationHelper.ScreenOrientation?) {

        if (Settings.System.getInt(contentResolver, "accelerometer_rotation", 0) == 1) {
            screenOrientation?.apply {

                when (this) {
                    OrientationHelper.ScreenOrientation.PORTRAIT, OrientationHelper.ScreenOrientation.REVERSED_PORTRAIT -> {
                        setFullscreenMode(false)
                    }
                    OrientationHelper.ScreenOrientation.REVERSED_LANDSCAPE, OrientationHelper.ScreenOrientation.LANDSCAPE -> {
                        setFullscreenMode(true)
                    }
                    else -> {
                    }

                }
            }
        }
    }

    /**
     * Pauses the autoplay bar and resets it to 0 when the list is scrolled away from its first
     * item in portrait, and starts it again from the beginning once the first item is back or the
     * screen is fullscreen.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, i: Int, i2: Int) {
            val layoutManager = view.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition =
                    layoutManager.findFirstVisibleItemPosition()
                if (playingState) {
                    if (firstVisibleItemPosition != 0 && !fullscreen) {
                        if (progressAnimator?.isPaused != true) {
                            progressAnimator?.pause()
                            nextVideoProgress?.progress = 0
                        }
                    } else if (progressAnimator?.isPaused == true) {
                        progressAnimator?.start()
                    }
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, i: Int) {}
    }

    /**
     * Checks every 5000 ms on a Timer thread whether the video has ten seconds or less left, then
     * on the UI thread stops the timer and, when online, loads the next item's detail early. For
     * example, duration 120000 and position 111000 leave 9000 ms, so the check passes.
     */
    private fun startProgressTimer() {
        if (progressTimer == null) {
            if (!currentUrl.isNullOrEmpty()) {
                progressTimer = Timer()
                progressTimer?.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        val duration = player?.getDuration() ?: 0L
                        val position = player?.getCurrentPosition() ?: 0L
                        // Preload the next video once less than ten seconds remain
                        if (player != null && duration - position <= 10000L) {
                            runOnUiThread {
                                // The timer is cancelled but stays non-null, so no new timer
                                // starts until pauseAll or the detail observer sets it to null.
                                progressTimer?.cancel()
                                if (AuthUtils.isNetworkAvailable()) {
                                    val item: RelationArticleEntity?
                                    item = if (seriesTabShown) {
                                        // This must pick the same item as playNextRelatedArticle,
                                        // so that the preloaded detail is the one shown next.
                                        // Series mode takes the second series entry; otherwise
                                        // it takes the first RelationArticleEntity in items.
                                        viewModel.videoLiveData.value?.series?.getOrNull(1) as? RelationArticleEntity
                                    } else {
                                        viewModel.videoLiveData.value?.items
                                            ?.firstOrNull { it is RelationArticleEntity } as RelationArticleEntity?
                                    }
                                    if (item != null) {
                                        viewModel.loadVideoDetail(item.id.toString())
                                    }
                                }
                            }
                        }
                    }
                }, 0L, 5000L)
            }
        }
    }

    /**
     * Polls about every 500 ms while ads are loaded, to run a countdown and show the mid-roll; the
     * poll only acts while the video is playing with a known duration and a position above 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun scheduleMidRollCheck() {
        try {
            // Local, so each new poller starts at 15 s; it moves only once per scheduling.
            var adStartSecond = 15

            Observable.timer(500L, TimeUnit.MILLISECONDS)
                .repeat()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (adsSuite != null && player != null) {
                        if (player!!.isPlaying() && player!!.getDuration() > 0L && player!!.getCurrentPosition() > 0L) {

                            // Both values are truncated to whole seconds, so 59999 ms counts as 59
                            // s.
                            val duration =
                                if (player != null && player!!.getDuration() > 0L) player!!.getDuration() / 1000L else 0L
                            val playbackPosition =
                                if (player != null && player!!.getCurrentPosition() > 0L) player!!.getCurrentPosition() / 1000L else 0L

                            val isShowing = adCountdownContainer.visibility == View.VISIBLE

                            // When no countdown is visible, the poll skips videos shorter than 60
                            // s and the last ten seconds. For example, duration 45 skips, and so
                            // does position 291 of 300.
                            if (!isShowing && (duration > 0L && duration < 60 || duration - playbackPosition <= 10)) {
                                Logger.debug(
                                    "----> Video duration or remaining not match condition. Length: $duration"
                                )
                                hideAdCountdown()
                                if (showSuiteLog) {
                                    ToastHelper.showToast("\u0110\u1ed9 d\u00e0i c\u1ee7a video kh\u00f4ng tho\u1ea3 \u0111i\u1ec1u ki\u1ec7n")
                                }

                                return@subscribe
                            }

                            // The first poll past 15 s moves the start to five seconds ahead. For
                            // example, a first reading at 40 s sets the start to 45 s and counts
                            // down 5, 4, 3, 2, 1.
                            if (!midRollScheduled && playbackPosition > 0L && playbackPosition > 15) {
                                midRollScheduled = true
                                adStartSecond =
                                    (5 + playbackPosition).toInt()
                            }

                            // A running countdown keeps showing; otherwise it only starts inside the allowed window
                            val showCountdown =
                                if (isShowing && adStartSecond - playbackPosition > 0L) {
                                    true
                                } else {
                                    playbackPosition > 0L &&
                                            playbackPosition >= 10L &&
                                            playbackPosition < duration - 10L &&
                                            adsSuite!!.isAdsMidRollReady() &&
                                            !midRollShowing
                                }

                            // A visible countdown keeps running until the start second. A new one
                            // appears only from 10 s up to ten seconds before the end, with a
                            // ready, not-yet-shown mid-roll; it hides the controls.
                            if (showCountdown) {
                                adCountdownContainer.visibility = View.VISIBLE
                                adCountdownText.text =
                                    String.format(
                                        getString(R.string.znp_msg_start_ad_after_sec),
                                        (adStartSecond - playbackPosition).toString()
                                    )
                                if (playbackControlView?.isVisible() == true) {
                                    playbackControlView?.visibility = View.GONE
                                }
                            } else {
                                adCountdownContainer.visibility = View.GONE
                            }

                            // At or after the start second, either the mid-roll shows over the
                            // video, or the countdown is hidden and rescheduled. For example, at
                            // 12 s of 300 the countdown shows 3, and at 15 s the ad shows.
                            if (playbackPosition >= adStartSecond && (playbackPosition < duration - 10 || isShowing)) {
                                if (adsSuite!!.isAdsMidRollReady() && !midRollShowing) {
                                    midRollShowing = true
                                    adCountdownContainer.visibility = View.GONE
                                    Logger.debug(
                                        "----> Midroll ready. Zone $zoneId"
                                    )
                                    adsSuite?.showAdsMidRoll(videoView)
                                } else {
                                    Logger.debug(
                                        "----> Midroll not ready. Zone " +
                                                zoneId +
                                                ", isAdReady " +
                                                adsSuite!!.isAdsMidRollReady() +
                                                " isDisplayed " +
                                                midRollShowing
                                    )
                                    hideAdCountdown()
                                    if (showSuiteLog) {
                                        ToastHelper.showToast("Ads ch\u01b0a s\u1eb3n s\u00e0ng.")
                                    }
                                }

                                // Brings back the controls that the countdown hid.
                                if (playbackControlView?.isVisible() == false) {
                                    playbackControlView?.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
                .addTo(compositeDisposable)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Stores the state and shows either the state view or the content containers. Only
     * NO_CONNECTION and SHOW_DATA change the menu group, and any other enum value is shown as
     * loading.
     */
    private fun setViewState(viewState: ViewState) {
        this.viewState = viewState
        when (viewState) {
            ViewState.NO_CONNECTION -> {
                this.stateView?.visibility = View.VISIBLE
                this.stateView?.setViewState(
                    ViewState.NO_CONNECTION
                )
                mainContainer?.visibility =
                    View.GONE
                infoContainer?.visibility =
                    View.GONE
                menu?.setGroupVisible(0, false)
            }
            ViewState.SHOW_DATA -> {
                stateView?.visibility =
                    View.GONE
                mainContainer?.visibility =
                    View.VISIBLE
                infoContainer?.visibility =
                    View.VISIBLE
                menu?.setGroupVisible(0, true)
            }
            ViewState.NO_DATA -> {
                stateView?.visibility = View.VISIBLE
                stateView?.setViewState(ViewState.NO_DATA)
                mainContainer?.visibility =
                    View.GONE
                infoContainer?.visibility = View.GONE
            }
            ViewState.LOADING -> {
                this.stateView?.visibility = View.VISIBLE
                this.stateView?.setViewState(ViewState.LOADING)
                mainContainer?.visibility =
                    View.GONE
                infoContainer?.visibility =
                    View.GONE
            }
            else -> {
                stateView?.visibility = View.VISIBLE
                stateView?.setViewState(ViewState.LOADING)
                mainContainer?.visibility =
                    View.GONE
                infoContainer?.visibility =
                    View.GONE
            }
        }
    }

    /**
     * Sorts gestures: the first double tap locks taps for 650 ms, and while locked every tap-up
     * counts as another double tap, so repeated taps keep seeking; single-tap confirmations are
     * swallowed until the lock clears.
     */
    class DoubleTapListener(
        private val view: View,
        private val tapListener: TapListener?
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Milliseconds from the first double tap until single taps count as single again.
         */
        private val unlockDelay: Long = 650

        private var tapLocked: Boolean = false

        /**
         * Built with the creating thread's looper, so the unlock runs on the main thread when the
         * listener is created there.
         */
        private val handler: Handler = Handler()

        private val unlockRunnable: Runnable = Runnable {
            tapLocked = false
        }

        /**
         * Posting again after removing any pending unlock makes the lock end a full delay after
         * this call.
         */
        fun lockTaps() {
            tapLocked = true
            handler.removeCallbacks(this.unlockRunnable)
            handler.postDelayed(this.unlockRunnable, unlockDelay)
        }

        /**
         * Only an unlocked double tap starts the lock, so more double taps inside the window do
         * not extend it.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!tapLocked) {
                tapLocked = true
                lockTaps()
            }
            return true
        }

        /**
         * The second tap's up event reports the seek position to the listener.
         */
        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            if (e.actionMasked == MotionEvent.ACTION_UP && tapLocked) {
                tapListener?.onDoubleTap(e.x, e.y)
                return true
            }
            return super.onDoubleTapEvent(e)
        }

        override fun onDown(e: MotionEvent): Boolean {
            return if (tapLocked) true else super.onDown(e)
        }

        /**
         * A confirmed single tap toggles the controls and calls performClick for accessibility,
         * unless the lock is active.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (tapLocked) {
                return true
            }

            tapListener?.onSingleTap()
            return view.performClick()
        }

        /**
         * While locked, each tap-up is sent on as a double tap at its position, which gives
         * repeated seeks.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return if (tapLocked) {
                tapListener?.onDoubleTap(e.x, e.y)
                true
            } else super.onSingleTapUp(e)
        }
    }

    /**
     * Receives the gestures that DoubleTapListener has sorted; the activity's implementation seeks
     * by thirds of the width or toggles the controls.
     */
    interface TapListener {
        fun onSingleTap()
        fun onDoubleTap(x: Float, y: Float)
    }
}
