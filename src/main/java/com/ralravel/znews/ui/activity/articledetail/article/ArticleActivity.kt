/*
 * Runs a native article screen: a RecyclerView of article blocks fed by the view model's LiveData,
 * with an inline video player, mid-roll video ads, a podcast fragment and a comment bar. onCreate
 * finds the views, creates the ad zones, attaches the observers and sets the listeners, in that
 * order. reloadArticle then shows any copy held in the shared companion cache and still asks the
 * view model for fresh content. Related articles can open in place, through onNewIntent or the
 * adapter click listeners: the scroll state is pushed into the view model and refreshArticle
 * resets playback and reloads, while onBackPressed pops that stack. Playback state (player,
 * playingPosition, playbackPositions, isMidRollAdPlaying) is shared by requestPlayVideo, the
 * PlayerStateListener callbacks, the scroll listener and the ad tracker. A
 * compositeDisposable.clear() from any of them stops both the ad-load poll and the mid-roll
 * countdown.
 */
package com.ralravel.znews.ui.activity.articledetail.article

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.Observer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.SparseLongArray
import android.util.TimingLogger
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.ads.ZAdsVideoSuite
import com.dorrivo.ads.ZAdsVideoSuiteListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.material.appbar.AppBarLayout
import com.quadeno.zalo.zmediaplayer.ui.BaseVideoView
import com.quadeno.zalo.zmediaplayer.ui.PlaybackControlView
import com.quadeno.zalo.zmediaplayer.ui.SimplePlaybackImageView
import com.quadeno.zalo.zmediaplayer.ui.VideoView
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import com.ralravel.znews.ui.activity.articledetail.BaseArticleDetailActivity
import com.ralravel.znews.ui.activity.home.HomeActivity
import com.ralravel.znews.utilities.layoutmanager.LinearLayoutManagerWrapper
import com.ralravel.znews.widgets.CircleImageView
import com.ralravel.znews.widgets.CustomTextView
import com.ralravel.znews.widgets.ScreenStateView
import com.ralravel.znews.widgets.commentview.CommentView
import com.ralravel.znews.widgets.pullDismiss.PtrClassicFrameLayout
import com.ralravel.znews.widgets.pullDismiss.PtrFrameLayout

import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.ThreadMode

import unnamed.AdInfo
import unnamed.AdItem
import unnamed.AdConfigParser
import unnamed.AdsContentListener
import unnamed.ArticleClickListener
import unnamed.ArticleContentItem
import unnamed.ArticleDetailAdapter
import unnamed.ArticleLauncher
import unnamed.Article
import unnamed.Article2
import unnamed.AppPreferences
import unnamed.AuthUtils
import unnamed.AvatarData
import unnamed.BaseArticleDetailViewHolder
import unnamed.BaseDialogFragment
import unnamed.CacheRegistry
import unnamed.CategoryItem
import unnamed.ErrorData
import unnamed.ExpandableTimedItem
import unnamed.FontSizeable
import unnamed.Highlightable
import unnamed.ImageClickListener
import unnamed.ImageLoader
import unnamed.ImageViewerLauncher
import unnamed.VideoPlayerController
import unnamed.JsonUtils
import unnamed.Logger
import unnamed.MediaPlayerFactory
import unnamed.MessageCommentEvent
import unnamed.MessageEvent
import unnamed.NewsItem
import unnamed.OnAdClickListener
import unnamed.PlayerStateListener
import unnamed.PodCastFragment
import unnamed.PreloadManager
import unnamed.PtrHandler
import unnamed.ReportErrorDialogFragment
import unnamed.TextStyleManager
import unnamed.ToastHelper
import unnamed.ToolbarScrollListener
import unnamed.VideoInfoViewHolder
import unnamed.VideoPlayer2
import unnamed.PlayerEventCallback

/**
 * Implements VideoPlayerController so video rows can call requestPlayVideo, FeedbackListener for
 * the report dialog's result, and View.OnClickListener for the toolbar and comment-bar views that
 * onClick matches by identity.
 */
public class ArticleActivity : BaseArticleDetailActivity(), VideoPlayerController, ReportErrorDialogFragment.FeedbackListener, View.OnClickListener {

    var contentContainer: FrameLayout? = null

    var appBarLayout: AppBarLayout? = null

    // Toolbar zone
    var closeButton: ImageView? = null

    var bookmarkButton: ImageView? = null

    var moreOptionsButton: ImageView? = null

    var titleView: CustomTextView? = null

    // Content zone
    var _swipeRefreshLayout: SwipeRefreshLayout? = null

    var _dismissLayout: PtrClassicFrameLayout? = null

    var _screenStateView: ScreenStateView? = null

    var _recyclerView: RecyclerView? = null

    /**
     * Same wrapper instance that initViews sets on _recyclerView; the scroll listener and
     * isVideoOutsideViewport read it directly, while onThemeChanged and onFontSizeChanged fetch it
     * back from the RecyclerView.
     */
    var layoutManager: LinearLayoutManagerWrapper? = null

    // Comment layout
    var commentLayout: View? = null

    var userAvatar: CircleImageView? = null

    var _commentHint: CustomTextView? = null

    /**
     * Only tinted by onThemeChanged; share clicks are handled through _channelView.
     */
    var shareButton: ImageView? = null

    /**
     * Taken from the control view built in setupVideoView, so it points at a new view after each
     * call.
     */
    var volumeButton: ImageView? = null

    var commentViewLayout: LinearLayout? = null

    var _commentView: CommentView? = null

    /**
     * Saved playback position keyed by the adapter position of a video row. It is written on
     * pause, scroll-out, completion and playing callbacks, and read back as the seek target in
     * requestPlayVideo; a missing key reads as 0, so an unseen row starts from the beginning.
     */
    internal var playbackPositions: SparseLongArray = SparseLongArray()

    // Video zone
    var playbackView: SimplePlaybackImageView? = null

    /**
     * Created in initVideoConfig, which onCreate calls last, so it is null before that;
     * setupVideoView adds it to the player and hands it the current row's progress bar.
     */
    var videoConfig: PlayerStateListener? = null

    /**
     * Replaced on every setupVideoView call after the old instance is detached from its parent.
     */
    internal var videoView: BaseVideoView? = null

    /**
     * Created by initializePlayer and set back to null by releasePlayer; the scroll listener can
     * release it at any point, so every use re-checks it.
     */
    var player: VideoPlayer2? = null

    /**
     * Play control of the current playback view; onPlaying's fallback timer clicks it to restart
     * playback, and focus and control callbacks swap its icon.
     */
    var playButton: ImageView? = null

    /**
     * Adapter position of the row that owns the video view. releasePlayer and resetPlayback set it
     * to 0 and onStopped sets it to -1, so checks written as playingPosition >= 0 still treat 0 as
     * a live row.
     */
    internal var playingPosition: Int = 0

    // Ads zone
    var _adsVideoSuite: ZAdsVideoSuite? = null

    /**
     * Parsed once from the "android_ads_live" preference by initVideoSuite; while it is null or
     * empty loadVideoSuiteAds returns at once.
     */
    internal var _adsZoneId: String? = null

    /**
     * Only cancelled and cleared by stopVideoAdsTracker; the countdown itself is driven by the Rx
     * interval in startVideoAdsTracker.
     */
    var _adsTimer: Timer? = null

    /**
     * Set the first time the tracker sees playback past 15, when it moves the mid-roll start 5
     * later; stopVideoAdsTracker clears it so a later tracker recomputes the start.
     */
    internal var adCountdownStarted: Boolean = false

    /**
     * Set when the tracker calls showAdsMidRoll, so the mid-roll is requested at most once while
     * it stays true.
     */
    internal var requestedMidRollAds: Boolean = false

    /**
     * True from the suite's start event until its completion event or until the video row scrolls
     * away; while true, onResume resumes the ad instead of the video and requestPlayVideo returns
     * without playing.
     */
    internal var isMidRollAdPlaying: Boolean = false

    /**
     * null before any playback, false once onPlaying fires, true after onCompleted;
     * requestPlayVideo uses true on the same row to call play() on the existing player instead of
     * reloading the source.
     */
    internal var videoBufferingState: Boolean? = null

    /**
     * Set when audio focus is lost or the control view's onPause fires, and cleared by its
     * onPrevious callback; onResume does not restart the video while it is true.
     */
    internal var pausedByFocus: Boolean = false

    /** One-shot fallback that starts or resumes the video a second after it was asked for. */
    internal var bufferingTimer: CountDownTimer? = null

    /**
     * Glide manager bound to this activity, shared by the adapter, the toolbar scroll listener and
     * avatar loading.
     */
    private val requestManager: RequestManager by lazy {
        Glide.with(this)
    }

    /**
     * Created on first access, which is setAdapter in initViews after _recyclerView is found; the
     * toolbar scroll listener is attached only if _recyclerView is already set at that moment. The
     * font level comes from preferences, and an unknown dark mode counts as false.
     */
    private val articleAdapter: ArticleDetailAdapter by lazy {
        val fontSizeLevel = AppPreferences.getInt2("FONT_SIZE_LEVEL")
        _recyclerView?.addOnScrollListener(ToolbarScrollListener(requestManager))
        ArticleDetailAdapter(requestManager, this, fontSizeLevel, darkMode ?: false)
    }

    /**
     * Written only by setViewState2; REFRESH_DATA is the only state that sets it true, and the
     * swipe listener checks it so a second pull during a refresh starts no second load.
     */
    internal var isRefreshing: Boolean = false

    /**
     * Set only by the pull-to-dismiss handler, so finish() plays the exit animation for that path
     * alone.
     */
    internal var _finishWithTransition: Boolean = false

    /**
     * One native ad per zone id from initAdsZones, each with an empty banner slot; the whole map
     * goes to the view model on every load.
     */
    internal var _adsCaches: HashMap<String, Pair<ZAdsNative, ZAdsBanner?>> = HashMap()

    /**
     * Share area of the comment bar; onClick maps it to shareArticle.
     */
    internal var _channelView: View? = null

    /**
     * Holds the 5-second ad-load poll and the 500 ms mid-roll tracker. requestPlayVideo,
     * isVideoOutsideViewport, the suite's completion event and onDestroy each clear it, which ends
     * every subscription in it at once; after clear() it still accepts new ones.
     */
    internal val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    public companion object {

        /**
         * Companion state, so one cache of loaded articles by id is shared by every instance of
         * this activity; reloadArticle shows a stored copy before the network answers, and the
         * error observer ignores errors for cached ids.
         */
        internal val articleCaches: HashMap<String, ArticleStored> = HashMap()

        /**
         * Ids in caching order for eviction: index 0 is the entry cached longest ago, the last one
         * the most recent.
         */
        internal val articleIds: ArrayList<String> = arrayListOf()
    }

    override fun getLayoutId(): Int = R.layout.znp_activity_native_article_detail

    override fun getToolbarId(): Int? = R.id.znp_na_app_bar_layout

    /**
     * Nothing is set up for a blank or whitespace-only article id. Views are found before
     * listeners are set or observers touch them, observers are attached before reloadArticle
     * starts a load, and initVideoConfig runs last, so videoConfig stays null until the end of
     * this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val articleId = viewModel.articleId
        if (articleId.trim().length > 0) {
            initViews()
            initAdsZones()
            subscribeToModel()
            initCallbacks()
            initBaseComponents()
            initPtrHandler()
            reloadArticle()
            initVideoConfig()
        }
    }

    /**
     * Unregisters from EventBus, then resetPlayback clears the adapter, releases the player and
     * the preload manager, and clearing compositeDisposable stops any ad poll or tracker still
     * ticking, all before the base class tears down.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        resetPlayback()
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Only events tagged with this class's simple name are handled. Code 120009 with non-null data
     * shares the data as text; every other tagged event opens the report dialog with the data, and
     * a null payload becomes the text "null" through the string concatenation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(messageEvent: MessageEvent) {
        if (messageEvent.getTag() == ArticleActivity::class.java.simpleName) {
            if (messageEvent.getCode() == 120009 && messageEvent.getData() != null) {
                val message = String.format("%s", messageEvent.getData())
                ArticleLauncher.shareText(this, message, message)
            } else {
                showReportErrorDialog("" + messageEvent.getData())
            }
        }
    }

    /**
     * Handles an article delivered to an existing instance. A missing or unchanged ARTICLE_ID is
     * ignored; otherwise the current scroll state and the new extras go to viewModel.openArticle,
     * and refreshArticle stops playback and loads the new id.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val articleId = intent.getStringExtra("ARTICLE_ID")
            if (articleId != null && articleId != viewModel.articleId) {
                val newUrl = intent.getStringExtra("CONTENT_URL")
                val filter = intent.getStringExtra("CONTENT_FILTER")
                val category = intent.getStringExtra("CATE_NAME")
                val cateId = intent.getStringExtra("CATE_ID")
                val cateSlug = intent.getStringExtra("SLUG")
                viewModel.openArticle(_recyclerView?.getLayoutManager()?.onSaveInstanceState(), articleId, newUrl, filter, category, cateId, cateSlug)
                refreshArticle()
            }
        }
    }

    /**
     * Pauses the video and any video ad; an exception is only logged so the lifecycle call
     * completes.
     */
    override fun onPause() {
        super.onPause()
        try {
            pauseVideoIfPlaying()
            _adsVideoSuite?.pauseAds()
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
    }

    /**
     * A mid-roll that was showing resumes instead of the video. Otherwise the video restarts only
     * when it is not playing and was not paused by the user or by focus loss; with no player this
     * only re-requests audio focus.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (isMidRollAdPlaying) _adsVideoSuite?.resumeAds() else {
                if (player?.isPlaying() != true && !pausedByFocus) {
                    reRequestAudioFocus()
                    player?.play()
                }
            }
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
    }

    /**
     * The exit animation and transparent navigation bar are applied only after a pull-to-dismiss
     * set _finishWithTransition.
     */
    override fun finish() {
        super.finish()
        if (_finishWithTransition) {
            window?.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent))
            overridePendingTransition(0, R.anim.article_detail_exit)
        }
    }

    /**
     * Persists the mode, recolours the toolbar, comment bar and icons, and pushes the mode
     * straight into every visible Highlightable holder.
     */
    override fun onThemeChanged(isDarkMode: Boolean) {
        AppPreferences.apply {
            putBoolean("IS_DARK_MODE", isDarkMode)
            setDarkMode(isDarkMode)
        }
        applyDarkMode(isDarkMode)
        val iconColor: Int
        if (isDarkMode) {
            iconColor = ContextCompat.getColor(this, R.color.white)
            contentContainer?.setBackgroundColor(ContextCompat.getColor(this, R.color.znp_windows_background_dark_mode))
            TextStyleManager.setDarkTextColor(titleView, "TITLE")
            TextStyleManager.setDarkTextColor(_commentHint, "TITLE")
            commentViewLayout?.background = ContextCompat.getDrawable(this, R.drawable.znp_comment_bar_background_dark)
        } else {
            iconColor = ContextCompat.getColor(this, R.color.znp_menu_color)
            contentContainer?.setBackgroundColor(ContextCompat.getColor(this, R.color.znp_windows_background))
            TextStyleManager.setLightTextColor(titleView, "TITLE")
            TextStyleManager.setLightTextColor(_commentHint, "TITLE")
            commentViewLayout?.background = ContextCompat.getDrawable(this, R.drawable.znp_comment_bar_background_light)
        }
        moreOptionsButton?.drawable?.let { DrawableCompat.setTint(it, iconColor) }
        shareButton?.drawable?.let { DrawableCompat.setTint(it, iconColor) }
        closeButton?.drawable?.let { DrawableCompat.setTint(it, iconColor) }
        _commentView?.setTintIconComment(iconColor)
        updateToolbarStyle()
        updateBookmarkIcon(viewModel.bookmarkLiveData.value)
        articleAdapter.setVisible(isDarkMode)
        (_recyclerView?.getLayoutManager() as LinearLayoutManagerWrapper).let {
            val firstVisibleItemPosition = it.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = it.findLastVisibleItemPosition()
            // Walks the visible range from first to last inclusive, breaking on the last index
            // before incrementing.
            if (firstVisibleItemPosition <= lastVisibleItemPosition) {
                var i = firstVisibleItemPosition
                while (true) {
                    val viewHolder = _recyclerView?.findViewHolderForAdapterPosition(i)
                    if (viewHolder is Highlightable) {
                        (viewHolder as Highlightable).setDarkMode(isDarkMode)
                    }
                    if (i == lastVisibleItemPosition) {
                        break
                    }
                    i++
                }
            }
            // Up to two rows on each side of the visible range are also rebound, so rows the
            // RecyclerView may keep just off screen pick up the new mode. With rows 5 to 9 visible
            // out of 20, positions 3, 4, 10 and 11 are notified; with row 1 first visible, only
            // row 0 above.
            if (firstVisibleItemPosition >= 2) {
                articleAdapter.notifyItemChanged(firstVisibleItemPosition - 2)
                articleAdapter.notifyItemChanged(firstVisibleItemPosition - 1)
            } else if (firstVisibleItemPosition == 1) {
                articleAdapter.notifyItemChanged(firstVisibleItemPosition - 1)
            }
            // The getItemCount() - 2 bound keeps the +2 notify inside the list: with 12 items and
            // row 10 last visible, only row 11 is notified.
            if (lastVisibleItemPosition < articleAdapter.getItemCount() - 2) {
                articleAdapter.notifyItemChanged(lastVisibleItemPosition + 1)
                articleAdapter.notifyItemChanged(lastVisibleItemPosition + 2)
            } else if (lastVisibleItemPosition < articleAdapter.getItemCount() - 1) {
                articleAdapter.notifyItemChanged(lastVisibleItemPosition + 1)
            }
        }
        // A podcast fragment in its container follows the theme too.
        val fragment = supportFragmentManager.findFragmentById(R.id.znp_na_frm_pod_cast)
        if (fragment is PodCastFragment) {
            fragment.applyTheme(isDarkMode)
        }
    }

    /**
     * Views are matched by identity. The close button calls super.onBackPressed, which bypasses
     * this class's stack handling in onBackPressed.
     */
    override fun onClick(view2: View) {
        when (view2) {
            closeButton -> super.onBackPressed()
            bookmarkButton -> viewModel.toggleBookmark()
            moreOptionsButton -> showMenuDialog()
            commentLayout -> showCommentDialogWhenLoggedIn()
            _commentView -> showCommentList()
            _channelView -> shareArticle()
        }
    }

    /**
     * Articles opened in place are stacked in the view model; back stops the current video and
     * pops one, and only an empty stack falls through to the base handling.
     */
    override fun onBackPressed() {
        if (!viewModel.articleContentStack.empty()) {
            resetPlayback()
            viewModel.popArticleState()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Registers for EventBus and attaches every LiveData observer that drives the screen, all
     * bound to this activity's lifecycle. TimingLogger only prints when its tag is enabled for
     * verbose logging.
     */
    private fun subscribeToModel() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "subscribeToModel")
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        viewModel.articleLiveData.observe(this, object : Observer<Article2?> {
            override fun onChanged(article: Article2?) {
                // The close button shows only while articles are stacked, so it is hidden for the
                // first article.
                closeButton?.setVisibility(if (viewModel.articleContentStack.isEmpty()) View.GONE else View.VISIBLE)
                if (article != null) {
                    // The title shows the offline label when viewModel.isContentLoaded is set,
                    // otherwise the first category's name if one exists and is non-empty; with
                    // neither, the title from initViews stays.
                    if (viewModel.isContentLoaded) {
                        titleView?.setTextOrHtml(getString(R.string.article_detail_offline), false)
                    } else if (!(article.getCategories()?.isEmpty() ?: true)) {
                        val category = article.getCategories()?.get(0)
                        val name = category?.getName()
                        if (name != null && !name.isEmpty()) {
                            titleView?.setTextOrHtml(category?.getName()!!, true)
                        }
                    }
                    // A zero comment count hides the counter; a null _commentView is only logged.
                    if (_commentView != null) {
                        if (article.getCommentCount() > 0L) {
                            _commentView?.setVisibility(View.VISIBLE)
                            _commentView?.setCommentCounter(article.getCommentCount())
                        } else {
                            _commentView?.setVisibility(View.GONE)
                        }
                    } else {
                        Logger.logInfo("Menu item not ready")
                    }
                }
                // Video articles trigger the remote-config check that may load video ads. Podcast
                // articles show or update the podcast player with the audio source of the first
                // item typed "audio", doing nothing if there is none; a null article or one that
                // is not a podcast removes the fragment.
                if (article?.getMeta()?.isHasVideo() ?: false) checkVideoRollConfigState()
                if (article?.getMeta()?.isPodcast() ?: false) article?.getItems()?.let {
                    val audio = it.firstOrNull { item -> item.getType() == "audio" }?.getContent()
                    val audioUrl = audio?.getAudioSource()
                    if (audioUrl != null) showPodcastFragment(article!!, audioUrl)
                } else removePodcastFragment()
            }
        })
        // Each content list replaces the adapter items, restores viewModel.adapterState if set,
        // stores the article in the shared cache, switches to the data view, preloads
        // viewModel.tags when non-empty, and only then asks for comments. A null list changes
        // nothing.
        viewModel.contentLiveData.observe(this, object : Observer<List<ExpandableTimedItem>?> {
            override fun onChanged(contents: List<ExpandableTimedItem>?) {
                contents?.let { itContents ->
                    articleAdapter.refreshItems(itContents)
                    viewModel.adapterState?.let { state ->
                        _recyclerView?.getLayoutManager()?.onRestoreInstanceState(state)
                    }
                    cacheArticle(viewModel.articleId, viewModel.articleLiveData.value, itContents, viewModel.articleImages)
                    setViewState2(Global.ViewState.SHOW_DATA)
                    viewModel.tags?.let { videos ->
                        if (!videos.isEmpty()) PreloadManager.getInstance(this@ArticleActivity).preloadList(viewModel.tags)
                    }
                    viewModel.loadComments()
                }
            }
        })
        // Errors are ignored when the shared cache holds this article id. Otherwise, code 1000
        // goes back when shouldGoBackOnError() is true and there is no content URL, else opens the
        // content URL as a web page. Code 1002 opens the error message itself as the page, code 9
        // shows the no-connection toast and state, and any other code opens the content URL if
        // there is one, else shows the no-data state. Every web-page branch finishes this
        // activity.
        viewModel.errorLiveData.observe(this, object : Observer<ErrorData?> {
            override fun onChanged(errorData: ErrorData?) {
                if (articleCaches.get(viewModel.articleId) == null) {
                    when (errorData?.errorCode) {
                        1000 -> if (shouldGoBackOnError() && viewModel.contentUrl.length == 0) this@ArticleActivity.onBackPressed() else {
                            ArticleLauncher.openWebPage(this@ArticleActivity, viewModel.contentUrl, articleTitle)
                            this@ArticleActivity.finish()
                        }
                        1002 -> {
                            ArticleLauncher.openWebPage(this@ArticleActivity, errorData!!.messageError, articleTitle)
                            this@ArticleActivity.finish()
                        }
                        9 -> {
                            ToastHelper.showNoConnectionToast()
                            setViewState2(Global.ViewState.NO_CONNECTION)
                        }
                        else -> if (viewModel.contentUrl.length > 0) {
                            ArticleLauncher.openWebPage(this@ArticleActivity, viewModel.contentUrl, articleTitle)
                            this@ArticleActivity.finish()
                        } else setViewState2(Global.ViewState.NO_DATA)
                    }
                }
            }
        })
        // A null avatar leaves the current image in place.
        viewModel.userLiveData.observe(this, object : Observer<AvatarData?> {
            override fun onChanged(userAvatarData: AvatarData?) {
                userAvatarData?.let { ImageLoader.getInstance().loadImageByUrl(requestManager, userAvatarData.avatar, userAvatar) }
            }
        })
        // Accepts only a loaded native ad with a non-empty logo and title; it is wrapped in an
        // AdItem with its click listener and parsed metadata, and handed to the adapter's ad
        // cache.
        viewModel.adsLiveData.observe(this, object : Observer<ZAdsNative?> {
            override fun onChanged(adsNative: ZAdsNative?) {
                if (adsNative != null && adsNative.isAdsLoaded() && !adsNative.getLogo().isNullOrEmpty() && !adsNative.getTitle().isNullOrEmpty()) {
                    val adItem = AdItem()
                    adItem.setNativeAd(adsNative)
                    adsNative.setAdsListener(AdsContentListener(this@ArticleActivity, adItem))
                    if (!adsNative.getMetaData().isNullOrEmpty()) adItem.setAdInfo(JsonUtils.parseObject(adsNative.getMetaData(), AdInfo::class.java))
                    // Cover falls back landscape, then portrait, then logo: an ad with no
                    // landscape cover but a portrait one uses the portrait. The guard above makes
                    // the logo non-empty, so it always supplies a cover when both others are
                    // empty.
                    val coverUrl = if (!adsNative.getLanscapeCover().isNullOrEmpty()) adsNative.getLanscapeCover() else if (!adsNative.getPortraitCover().isNullOrEmpty()) adsNative.getPortraitCover() else if (!adsNative.getLogo().isNullOrEmpty()) adsNative.getLogo() else ""
                    adItem.setCoverUrl(coverUrl)
                    articleAdapter.cacheAd(adItem)
                }
            }
        })
        viewModel.bookmarkLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(isBookmarked: Boolean?) {
                updateBookmarkIcon(isBookmarked)
            }
        })
        // When loading ends, the view model's comments are posted on EventBus for any subscriber
        // showing them.
        viewModel.loadingLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                if (!aBoolean) EventBus.getDefault().post(MessageCommentEvent(viewModel.comments))
            }
        })
        timingLogger.addSplit("work subscribeToModel")
        timingLogger.dumpToLog()
    }

    /**
     * Finds every view and sets up the toolbar; setAdapter is the first use of articleAdapter and
     * creates it. The comment counter starts hidden until article data supplies a count, and the
     * title shows articleTitle until the article observer replaces it.
     */
    private fun initViews() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "initViews")
        val titleContainer: LinearLayout? = findViewById(R.id.znp_na_container_title)
        contentContainer = findViewById(R.id.znp_na_container)
        appBarLayout = findViewById(R.id.znp_na_app_bar_layout)
        bookmarkButton = findViewById(R.id.znp_na_iv_bookmark)
        moreOptionsButton = findViewById(R.id.znp_na_iv_more_options)
        closeButton = findViewById(R.id.znp_na_iv_close)
        titleView = findViewById(R.id.znp_na_tv_title)
        // Toolbar
        toolbar = findViewById(R.id.znp_na_tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this@ArticleActivity, R.drawable.znp_ic_over_flow_menu))
        _swipeRefreshLayout = findViewById(R.id.znp_na_srl_refresh_layout)
        _swipeRefreshLayout?.setColorSchemeResources(R.color.primaryColor)
        _dismissLayout = findViewById(R.id.znp_na_ptr_dismiss)
        _screenStateView = findViewById(R.id.znp_na_state_view)
        _recyclerView = findViewById(R.id.znp_na_rv_article_info)
        // Fixed size lets content changes skip re-measuring the RecyclerView itself.
        _recyclerView?.setHasFixedSize(true)
        _recyclerView?.setNestedScrollingEnabled(true)
        layoutManager = LinearLayoutManagerWrapper(this)
        _recyclerView?.setLayoutManager(layoutManager)
        _recyclerView?.setAdapter(articleAdapter)
        commentLayout = findViewById(R.id.znp_nad_v_show_composer)
        _commentView = findViewById(R.id.znp_nad_cv_comment_view)
        _channelView = findViewById(R.id.znp_nad_v_share)
        userAvatar = findViewById(R.id.znp_nad_iv_user_avatar)
        shareButton = findViewById(R.id.znp_nad_iv_share)
        _commentHint = findViewById(R.id.znp_nad_hint_input_comment)
        commentViewLayout = findViewById(R.id.znp_nad_container_comment)
        _commentView?.setVisibility(View.GONE)
        titleView?.setTextOrHtml(articleTitle, true)
        updateToolbarStyle()
        timingLogger.addSplit("work initViews")
        timingLogger.dumpToLog()
    }

    /**
     * Reads the ads config string from preferences and creates one native ad object per zone it
     * lists; a missing config or a null parse result leaves no zones, and _adsCaches stays empty.
     */
    private fun initAdsZones() {
        val videoRollConfig = AppPreferences.getString2("android_ads_live")
        var zones: ArrayList<String> = if (videoRollConfig != null) {
            AdConfigParser.parseNativeAdZones(videoRollConfig)
        } else {
            null
        } ?: ArrayList()
        if (!zones.isEmpty()) {
            zones.forEach {
                _adsCaches.put(it, Pair(ZAdsNative(this@ArticleActivity, it), null))
            }
        }
    }

    /**
     * Pulling the dismiss layout marks the exit animation, then finishes, or, when this is the
     * task's root activity, starts HomeActivity; that branch does not call finish.
     */
    private fun initPtrHandler() {
        _dismissLayout?.setKeepHeaderWhenRefresh(false)
        _dismissLayout?.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                _finishWithTransition = true
                if (isTaskRoot()) {
                    val intent = Intent(this@ArticleActivity, HomeActivity::class.java)
                    startActivity(intent)
                } else finish()
            }

            // Always allowed here; whether the pull is possible at all is set by setEnableSwipe in
            // the scroll listener.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean = true
        })
    }

    private fun initCallbacks() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "initListeners")
        closeButton?.setOnClickListener(this)
        bookmarkButton?.setOnClickListener(this)
        moreOptionsButton?.setOnClickListener(this)
        commentLayout?.setOnClickListener(this)
        _commentView?.setOnClickListener(this)
        _channelView?.setOnClickListener(this)
        // Ignored while a refresh is already running.
        _swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (!isRefreshing) doRefreshData()
            }
        })
        articleAdapter.setClickListener(object : ImageClickListener {
            // Podcast items, and video items not marked external, open in place: the view model
            // binds the item with the current scroll state and refreshArticle reloads. Everything
            // else opens through ArticleLauncher. && binds tighter than ||, so a podcast opens in
            // place even when marked external.
            override fun onNewsClick(newsItem: NewsItem) {
                val meta = newsItem.getMeta()
                if (meta != null && meta.isPodcast() || newsItem.getMeta()?.isVideo() == true && newsItem.getMeta()?.isExternal() != true) {
                    viewModel.bindVideoEntity(newsItem, _recyclerView?.getLayoutManager()?.onSaveInstanceState())
                    refreshArticle()
                } else ArticleLauncher.openRelatedItem(this@ArticleActivity, newsItem)
            }

            // Audio items, by type or by an audio source, open in place; other feed items are
            // launched outside.
            override fun onFeedClick(contentItem: ArticleContentItem) {
                if (contentItem.getType() == "audio" || contentItem.getContent()?.getAudioSource() != null) {
                    viewModel.bindArticleFeedEntity(contentItem, _recyclerView?.getLayoutManager()?.onSaveInstanceState())
                    refreshArticle()
                } else ArticleLauncher.openFeedItem(this@ArticleActivity, contentItem)
            }

            // Opens the viewer at the first gallery image with this URL; an unknown URL or missing
            // gallery does nothing.
            override fun onImageClick(imageUrl: String?) {
                val items = viewModel.articleImages
                val index = items?.indexOfFirst { it.src == imageUrl }
                if (index != null && index >= 0) showImageViewer(index)
            }
        })
        articleAdapter.setBoxListener(object : ArticleClickListener {
            // Native articles not marked external open in place; others go to ArticleLauncher, and
            // a null article is ignored.
            override fun onArticleClick(article: Article?) {
                if (article != null) {
                    if (article.isNative() && article.getMeta()?.isExternal() != true) {
                        viewModel.bindArticleEntity(article, _recyclerView?.getLayoutManager()?.onSaveInstanceState())
                        refreshArticle()
                    } else ArticleLauncher.openArticleFromContext(this@ArticleActivity, article)
                }
            }
        })
        articleAdapter.setHeaderListener(object : OnAdClickListener {
            override fun onAdClick(imageUrl: String?) {
                val items = viewModel.articleImages
                val index = items?.indexOfFirst { it.src == imageUrl }
                if (index != null && index >= 0) showImageViewer(index)
            }
        })
        articleAdapter.setItemClickListener(this)
        _recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When the video row leaves the completely visible range, its position is saved, the
            // player paused and released, the row rebound and any mid-roll dismissed.
            // isVideoOutsideViewport also clears compositeDisposable, so the ad tracker stops.
            // Exceptions are logged rather than thrown from the scroll callback.
            public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // onStopped's -1 skips this check; 0 after a reset still runs it.
                    if (player != null && playingPosition >= 0) {
                        val viewHolder = _recyclerView?.findViewHolderForAdapterPosition(playingPosition)
                        if (viewHolder != null && viewHolder is VideoInfoViewHolder && isVideoOutsideViewport()) {
                            playbackPositions.put(playingPosition, player?.getCurrentPosition() ?: 0L)
                            player?.pause()
                            articleAdapter.notifyItemChanged(playingPosition)
                            releasePlayer()
                            _adsVideoSuite?.dismissAdsMidRoll()
                            isMidRollAdPlaying = false
                        }
                    }
                    // Pull-to-dismiss is enabled only while the last item is completely visible:
                    // with 30 items, only when item 29 is. A last completely visible position of
                    // -1 disables it. Swipe refresh is enabled only while item 0 is the first
                    // visible item.
                    val totalItemCount = layoutManager?.getItemCount() ?: 0
                    val lastVisibleItemPosition = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
                    if (totalItemCount != 0) _dismissLayout?.setEnableSwipe(lastVisibleItemPosition >= totalItemCount - 1)
                    val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition()
                    _swipeRefreshLayout?.setEnabled(firstVisibleItemPosition != null && firstVisibleItemPosition == 0)
                } catch (exception: Exception) {
                    Logger.logException(exception)
                }
            }
        })
        _screenStateView?.setStateViewClickListener(object : ScreenStateView.ScreenStateClickListener {
            override fun onClick(view: View) {
                // The retry waits one second before reloading.
                _screenStateView?.postDelayed({ reloadArticle() }, 1000)
            }
        })
        timingLogger.addSplit("work initListeners")
        timingLogger.dumpToLog()
    }

    /**
     * Builds the single PlayerStateListener that setupVideoView adds to each player; its callbacks
     * keep playingPosition, playbackPositions, videoBufferingState and the row's cover, play
     * button and progress bar in step with the player.
     */
    private fun initVideoConfig() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "initVideoConfig")
        videoConfig = PlayerStateListener(object : PlayerEventCallback {
            // Saves the final position, shows the row's play button and sets videoBufferingState
            // to true, so a later tap on the same row resumes the existing player.
            override fun onCompleted() {
                playbackPositions.put(playingPosition, player?.getCurrentPosition() ?: 0L)
                if (playingPosition >= 0) (_recyclerView?.findViewHolderForAdapterPosition(playingPosition) as? VideoInfoViewHolder)?.showPlayButton()
                videoBufferingState = true
            }

            // Returns early if the player was released, or if it is neither playing nor showing a
            // mid-roll. If the row has scrolled out, playback is paused and the list scrolls back
            // to the row. A one-shot one-second timer, whose 500 ms ticks do nothing, then clicks
            // the play button if the video still is not playing; otherwise the cover image is
            // hidden.
            override fun onPlaying() {
                try {
                    Logger.logInfo("On video playing")
                    if (player == null) return
                    videoBufferingState = false
                    playbackPositions.put(playingPosition, player?.getCurrentPosition() ?: 0L)
                    (_recyclerView?.findViewHolderForAdapterPosition(playingPosition) as? VideoInfoViewHolder)?.run {
                        if (player?.isPlaying() != true && !isMidRollAdPlaying) return
                        if (isVideoOutsideViewport()) {
                            player?.pause()
                            _recyclerView?.post { _recyclerView?.smoothScrollToPosition(playingPosition) }
                            bufferingTimer = object : CountDownTimer(1000, 500) {
                                override fun onTick(millisUntilFinished: Long) {}
                                override fun onFinish() {
                                    try {
                                        if (player != null && playButton != null && player?.isPlaying() != true) playButton?.performClick()
                                    } catch (exception: Exception) {
                                        Logger.logException(exception)
                                    }
                                }
                            }
                            bufferingTimer?.start()
                        } else this.setCoverVisible(false)
                    }
                } catch (exception: Exception) {
                    Logger.logInfo("On buffering video error")
                }
            }

            // Drops the saved position for the stopped row, detaches the video view, hides the
            // progress bar, rebinds the row and sets playingPosition to -1, which the scroll
            // listener and onCompleted's check treat as no video.
            override fun onStopped() {
                try {
                    playbackPositions.delete(playingPosition)
                    removeVideoFromParent()
                    videoConfig?.hideProgress()
                    articleAdapter.notifyItemChanged(playingPosition)
                    playingPosition = -1
                } catch (exception: Exception) {
                    Logger.logException(exception)
                }
            }

            // The condition holds only for a negative playingPosition, that is after onStopped,
            // and then passes true to setCoverVisible; row 0 and any positive row are left
            // unchanged.
            override fun onBuffering() {
                try {
                    Logger.logInfo("On buffering video")
                    if (playingPosition < 1 && playingPosition != 0) {
                        (_recyclerView?.findViewHolderForAdapterPosition(playingPosition) as? VideoInfoViewHolder)?.setCoverVisible(playingPosition < 1)
                    }
                } catch (exception: Exception) {
                    Logger.logInfo("On buffering video error")
                }
            }

            // Hides the progress bar and rebinds the row so it redraws in its paused state.
            override fun onPause() {
                videoConfig?.hideProgress()
                articleAdapter.notifyItemChanged(playingPosition)
            }
        })
        videoConfig?.showProgressIfVisible()
        timingLogger.addSplit("work initVideoConfig")
        timingLogger.dumpToLog()
    }

    /**
     * Runs only while the config string is non-empty and no zone id is known, so calls after a
     * zone is found create no second ad suite; a config without an instream zone only logs a
     * warning.
     */
    private fun initVideoSuite() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "initVideoSuite")
        val videoRollConfig = AppPreferences.getString2("android_ads_live")
        if (!videoRollConfig.isNullOrEmpty() && _adsZoneId.isNullOrEmpty()) {
            _adsZoneId = AdConfigParser.parseVideoInstreamZone(videoRollConfig)
            if (!_adsZoneId.isNullOrEmpty()) loadVideoSuiteAds() else Logger.logWarning("Zone id is null")
        }
        timingLogger.addSplit("work initVideoSuite")
        timingLogger.dumpToLog()
    }

    /**
     * A cached copy is handed to the view model at once; without one the loading state shows.
     * Either way fresh content is requested.
     */
    private fun reloadArticle() {
        val archived = articleCaches.get(viewModel.articleId)
        if (archived != null) viewModel.loadArticleFromArgs(archived) else setViewState2(Global.ViewState.LOADING)
        loadArticleData()
    }

    /**
     * The app bar is expanded, the list scrolled to the top and playback reset before loading, so
     * the old video and rows are gone before the new content arrives.
     */
    fun refreshArticle() {
        appBarLayout?.setExpanded(true)
        _recyclerView?.scrollToPosition(0)
        resetPlayback()
        reloadArticle()
    }

    /**
     * Keeps at most 20 entries: when 20 are stored, the id at the front of articleIds is evicted
     * first. A re-cached id moves to the end and its entry is overwritten. Example: with ids A to
     * T stored, caching U removes A; caching K also removes A, then moves K to the end.
     */
    fun cacheArticle(articleId: String, articleContentData: Article2?, contents: List<ExpandableTimedItem>, gallery: ArrayList<ImageDataEntity>?) {
        if (articleCaches.size >= 20) {
            val removableArticleId = articleIds.get(0)
            articleIds.removeAt(0)
            articleCaches.remove(removableArticleId)
        }
        val sameArticles = articleIds.firstOrNull { it == articleId }
        if (sameArticles != null) articleIds.remove(sameArticles)
        articleIds.add(articleId)
        articleCaches.put(articleId, ArticleStored(articleContentData, contents, gallery))
    }

    /**
     * Reloads only for logged-in users: ads and saved video positions are cleared, the spinner is
     * kept on and loading starts 1.5 s later, when the swipe layout normally still reports
     * refreshing, so the view model gets true. Logged-out users only get the data view back, which
     * also stops the spinner.
     */
    private fun doRefreshData() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "doRefreshData")
        if (AuthUtils.isLoggedIn()) {
            articleAdapter.clearAds()
            playbackPositions.clear()
            setViewState2(Global.ViewState.REFRESH_DATA)
            _swipeRefreshLayout?.postDelayed({ loadArticleData() }, 1500)
        } else setViewState2(Global.ViewState.SHOW_DATA)
        timingLogger.addSplit("work doRefreshData")
        timingLogger.dumpToLog()
    }

    /**
     * Adds a PodCastFragment to its container the first time; later podcast articles reuse it
     * through playArticle. Any other fragment already there is left alone, and errors are logged.
     */
    private fun showPodcastFragment(article: Article2, url: String) {
        try {
            var currentFragment = supportFragmentManager.findFragmentById(R.id.znp_na_frm_pod_cast)
            if (currentFragment == null) {
                val content = CategoryItem(article, url)
                val podCastFragment = PodCastFragment.newInstance(content, darkMode)
                supportFragmentManager.beginTransaction().add(R.id.znp_na_frm_pod_cast, podCastFragment).commit()
            } else if (currentFragment is PodCastFragment) currentFragment.playArticle(article, url)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Removes only a PodCastFragment.
     */
    private fun removePodcastFragment() {
        try {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.znp_na_frm_pod_cast)
            if (currentFragment != null && currentFragment is PodCastFragment) supportFragmentManager.beginTransaction().remove(currentFragment).commit()
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Clears every adapter row first. The listener is then removed before the player is released,
     * so the old player's callbacks stop reaching this screen. playingPosition goes to 0 and saved
     * positions are emptied. The video view is kept but its frame and ad view are reset, and
     * preloading is released. Called on destroy, on back through the stack and before every
     * in-place article change.
     */
    public fun resetPlayback() {
        try {
            articleAdapter.clearAllItems()
            if (player != null && videoConfig != null) {
                pauseVideoIfPlaying()
                player?.removeListener(videoConfig)
            }
            playingPosition = 0
            playbackPositions.clear()
            releasePlayer()
            videoView?.resetFrame()
            videoView?.removeAdsView()
            PreloadManager.getInstance(this@ArticleActivity).release()
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
    }

    /**
     * Moves playback into the given row: the previous video view is detached, and a fresh
     * VideoView and control view are created around the current player. The player must already
     * exist, which requestPlayVideo ensures by calling initializePlayer first.
     */
    fun setupVideoView(videoContainer: ViewGroup, progressBar: ProgressBar) {
        try {
            if (videoView != null && videoView?.getParent() != null) (videoView?.getParent() as ViewGroup).removeView(videoView)
            val newVideoView = VideoView(this)
            videoView = newVideoView
            newVideoView.setSurfaceType(2)
            videoView?.setPlayer(player)
            val newPlaybackView = SimplePlaybackImageView(this)
            playbackView = newPlaybackView
            playButton = newPlaybackView.findViewById(R.id.play)
            volumeButton = playbackView?.findViewById(R.id.player_volume)
            // onPrevious re-requests focus, shows the pause icon and clears pausedByFocus;
            // onRewind and onFullScreen swap the volume icon off and up; onPause shows the play
            // icon, sets pausedByFocus and saves the position. onNext and onFastForward do
            // nothing.
            playbackView?.setNavigationListener(object : PlaybackControlView.NavigationListener {
                override fun onPrevious() {
                    reRequestAudioFocus()
                    if (playButton != null) {
                        playButton?.setImageDrawable(ContextCompat.getDrawable(this@ArticleActivity, R.drawable.exo_controls_pause))
                        pausedByFocus = false
                    }
                }

                override fun onRewind() {
                    if (volumeButton != null) {
                        volumeButton?.setImageDrawable(ContextCompat.getDrawable(this@ArticleActivity, R.drawable.znp_ic_volume_off))
                    }
                }

                override fun onFullScreen() {
                    volumeButton?.setImageDrawable(ContextCompat.getDrawable(this@ArticleActivity, R.drawable.znp_ic_volume_up))
                }

                override fun onPause() {
                    if (playButton != null) {
                        playButton?.setImageDrawable(ContextCompat.getDrawable(this@ArticleActivity, R.drawable.exo_controls_play))
                        pausedByFocus = true
                        playbackPositions.put(playingPosition, player?.getCurrentPosition() ?: 0L)
                    }
                }

                override fun onNext() {
                }

                override fun onFastForward() {
                }
            })
            // The volume icon starts from the player's mute state.
            if (player?.isMuted() == true) volumeButton?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.znp_ic_volume_off))
            else volumeButton?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.znp_ic_volume_up))
            // The full-screen control is hidden and shrunk to a 20 px wide, zero-height slot.
            val playbackFull = playbackView?.findViewById<View>(R.id.full_screen)
            if (playbackFull != null) {
                playbackFull.setVisibility(View.INVISIBLE)
                playbackFull.setLayoutParams(LinearLayout.LayoutParams(20, 0))
            }
            playbackView?.setEnableAnimation(true)
            videoView?.setPlaybackControlView(playbackView)
            player?.addListener(videoConfig)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            videoContainer.addView(videoView, lp)
            // The progress bar moves to the new row: the bar previously held by videoConfig is
            // hidden and its visibility copied to the new bar, so a spinner shown mid-buffer stays
            // visible. If reading the old bar throws, the new bar is used and keeps its own
            // visibility; if it yields null, the new bar starts hidden.
            var visible = View.GONE
            val originalProgressBar = runCatching { videoConfig?.progressBarNonNull }.getOrDefault(progressBar)
            if (originalProgressBar != null) {
                visible = originalProgressBar.getVisibility()
                originalProgressBar.visibility = View.GONE
            }
            progressBar.visibility = visible
            videoConfig?.setProgressBar(progressBar)
            progressBar.bringToFront()
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
    }

    /**
     * Creates the player only once and makes it start as soon as it is prepared; a failure is
     * logged and leaves player null.
     */
    private fun initializePlayer() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "initializePlayer")
        try {
            if (player == null) {
                player = MediaPlayerFactory.create(this, CacheRegistry.DEFAULT)
                player?.setPlayWhenReady(true)
            }
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
        timingLogger.addSplit("work initializePlayer")
        timingLogger.dumpToLog()
    }

    /**
     * Hides the countdown, cancels _adsTimer and resets adCountdownStarted. The 500 ms interval in
     * compositeDisposable keeps ticking until that container is cleared.
     */
    internal fun stopVideoAdsTracker(adCountDownContainer: View) {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "stopVideoAdsTracker")
        try {
            adCountDownContainer.setVisibility(View.GONE)
            if (_adsTimer != null) {
                _adsTimer?.cancel()
                _adsTimer = null
            }
            adCountdownStarted = false
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
        timingLogger.addSplit("work stopVideoAdsTracker")
        timingLogger.dumpToLog()
    }

    /**
     * Maps a view state onto the state view, the swipe layout and the toolbar buttons. LOADING
     * leaves isRefreshing and the spinner unchanged. The bookmark and more-options buttons are
     * hidden only by NO_CONNECTION and shown again only by SHOW_DATA; any other state shows the
     * loading view.
     */
    private fun setViewState2(viewState: Global.ViewState) {
        when (viewState) {
            Global.ViewState.SHOW_DATA -> {
                isRefreshing = false
                _screenStateView?.setVisibility(View.GONE)
                _swipeRefreshLayout?.setVisibility(View.VISIBLE)
                _swipeRefreshLayout?.setRefreshing(false)
                bookmarkButton?.setVisibility(View.VISIBLE)
                moreOptionsButton?.setVisibility(View.VISIBLE)
            }
            Global.ViewState.REFRESH_DATA -> {
                isRefreshing = true
                _screenStateView?.setVisibility(View.GONE)
                _swipeRefreshLayout?.setVisibility(View.VISIBLE)
                _swipeRefreshLayout?.setRefreshing(true)
            }
            Global.ViewState.LOADING -> {
                _screenStateView?.setVisibility(View.VISIBLE)
                _screenStateView?.setViewState(Global.ViewState.LOADING)
                _swipeRefreshLayout?.setVisibility(View.GONE)
            }
            Global.ViewState.NO_CONNECTION -> {
                isRefreshing = false
                _screenStateView?.setVisibility(View.VISIBLE)
                _screenStateView?.setViewState(Global.ViewState.NO_CONNECTION)
                _swipeRefreshLayout?.setVisibility(View.GONE)
                _swipeRefreshLayout?.setRefreshing(false)
                bookmarkButton?.setVisibility(View.INVISIBLE)
                moreOptionsButton?.setVisibility(View.INVISIBLE)
            }
            Global.ViewState.NO_DATA -> {
                isRefreshing = false
                _screenStateView?.setVisibility(View.VISIBLE)
                _screenStateView?.setViewState(Global.ViewState.NO_DATA)
                _swipeRefreshLayout?.setVisibility(View.GONE)
                _swipeRefreshLayout?.setRefreshing(false)
            }
            else -> {
                isRefreshing = false
                _screenStateView?.setVisibility(View.VISIBLE)
                _screenStateView?.setViewState(Global.ViewState.LOADING)
                _swipeRefreshLayout?.setVisibility(View.GONE)
                _swipeRefreshLayout?.setRefreshing(false)
            }
        }
    }

    /**
     * Passes the ad zones and whether the swipe layout is refreshing; results arrive through the
     * LiveData observers.
     */
    private fun loadArticleData() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "getData")
        viewModel.loadArticleContent(this, _adsCaches, _swipeRefreshLayout?.isRefreshing() == true)
        timingLogger.addSplit("work getData")
        timingLogger.dumpToLog()
    }

    /**
     * Also resets playingPosition to 0, even when there is no player to release.
     */
    fun releasePlayer() {
        try {
            playingPosition = 0
            if (player != null) {
                player?.release()
                player = null
            }
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
    }

    /**
     * Leaves the view instance alive so setupVideoView or resetPlayback can still reach it.
     */
    fun removeVideoFromParent() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "removeVideoFromParent")
        try {
            if (videoView != null && videoView?.getParent() != null) (videoView?.getParent() as ViewGroup).removeView(videoView)
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
        timingLogger.addSplit("work removeVideoFromParent")
        timingLogger.dumpToLog()
    }

    /**
     * Creates the video ad suite for the current zone, serving one ad per position. Pre-roll and
     * post-roll are dismissed right after loadAds, so only the mid-roll, shown by
     * startVideoAdsTracker, is used.
     */
    internal fun loadVideoSuiteAds() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "loadVideoSuiteAds")
        if (_adsZoneId.isNullOrEmpty()) return
        _adsVideoSuite = ZAdsVideoSuite(this, _adsZoneId)
        _adsVideoSuite?.setAdsServingNumPerPosition(1)
        _adsVideoSuite?.setAdsListener(object : ZAdsVideoSuiteListener() {
            override fun onAdsLoadFinished() {
                super.onAdsLoadFinished()
            }

            override fun onAdsLoadFailed(errorCode: Int) {
                super.onAdsLoadFailed(errorCode)
            }

            // -1 resumes the video. 1 marks a mid-roll as playing, pauses the video and hides the
            // row's play button, toasting the content id when the debug preference is set. 2
            // detaches the listener, dismisses every roll, resumes the video and clears
            // compositeDisposable, ending the tracker; later events from this suite are no longer
            // received. Other values are ignored.
            override fun onAdsRollEvent(position: ZAdsVideoSuite.ZAdsSuitePosition?, event: Int) {
                super.onAdsRollEvent(position, event)
                when (event) {
                    -1 -> {
                        Logger.logInfo("#2 - EVENT_ERROR")
                        reRequestAudioFocus()
                        player?.play()
                    }
                    1 -> {
                        if (AppPreferences.getBooleanOrDefault("SHOW_LOG_AD_CONTENT_ID", false) == true) ToastHelper.showToast(_adsVideoSuite?.getAdsContentId() ?: "")
                        isMidRollAdPlaying = true
                        Logger.logInfo("#1 - EVENT_STARTED")
                        player?.pause()
                        (_recyclerView?.findViewHolderForAdapterPosition(playingPosition) as? VideoInfoViewHolder)?.setPlayButtonVisible(false)
                    }
                    2 -> {
                        Logger.logInfo("#3 - EVENT_COMPLETED")
                        _adsVideoSuite?.setAdsListener(null)
                        _adsVideoSuite?.dismissAdsPreRoll()
                        _adsVideoSuite?.dismissAdsPostRoll()
                        _adsVideoSuite?.dismissAdsMidRoll()
                        reRequestAudioFocus()
                        player?.play()
                        isMidRollAdPlaying = false
                        compositeDisposable.clear()
                    }
                }
            }
        })
        // The content id is built from the article id, so each article has its own id.
        _adsVideoSuite?.setAdsContentId("v1_app_video_${viewModel.articleId}")
        _adsVideoSuite?.loadAds()
        _adsVideoSuite?.dismissAdsPreRoll()
        _adsVideoSuite?.dismissAdsPostRoll()
        timingLogger.addSplit("work loadVideoSuiteAds")
        timingLogger.dumpToLog()
    }

    /**
     * null until a remote config fetch succeeds, then holds the fetched flag for the rest of the
     * activity's life.
     */
    private var _videoRollAdEnabled: Boolean? = null

    /**
     * The first call fetches Firebase Remote Config; a failed fetch leaves the flag null, so the
     * next video article fetches again. Once fetched, true sets up the video ads on every call and
     * false does nothing.
     */
    fun checkVideoRollConfigState() {
        if (_videoRollAdEnabled == null) {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    if (task.isSuccessful()) {
                        _videoRollAdEnabled = firebaseRemoteConfig.getBoolean("enableVideoRollAd")
                        initVideoSuite()
                    }
                }
            })
        } else if (_videoRollAdEnabled == true) initVideoSuite()
    }

    /**
     * A null feedback type sends nothing; the article id is trimmed before reporting.
     */
    override fun onFeedbackSubmitted(feedbackType: String?, feedbackDescription: String) {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "onConfirm")
        if (feedbackType != null) viewModel.reportArticle(viewModel.articleId.trim(), feedbackType, feedbackDescription)
        timingLogger.addSplit("work onConfirm")
        timingLogger.dumpToLog()
    }

    /**
     * Called by a video row to play url. Current playback and any ad are paused first. A tap on
     * the same row after completion only resumes the existing player. Otherwise it takes audio
     * focus, makes sure a player exists, moves the video view into the row, loads the url and
     * seeks to the row's saved position, 0 if none.
     */
    override fun requestPlayVideo(url: String, thumbUrl: String?, playingPosition: Int, itemView: View, progressBar: ProgressBar) {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "requestPlayVideo")
        pauseVideoIfPlaying()
        _adsVideoSuite?.pauseAds()
        try {
            // The video was just paused above, so this mostly stops the call while a mid-roll is
            // playing.
            if (player?.isPlaying() == true || isMidRollAdPlaying) return
            // Ends any poll or tracker tied to the previous row before a new poll is added.
            compositeDisposable.clear()
            val adCountDownContainer = itemView.findViewById<FrameLayout>(R.id.znp_vi_ad_countdown_container)
            stopVideoAdsTracker(adCountDownContainer)
            // this.playingPosition still holds the previous row here; the parameter is only stored
            // further down.
            if (player != null && videoBufferingState == true && this.playingPosition == playingPosition) {
                player?.play()
                return
            }
            requestAudioFocus()
            Logger.logInfo("requestPlayVideo")
            if (player == null) initializePlayer()
            // Start the mid-roll tracker once the video suite ads have loaded
            compositeDisposable.add(Observable.interval(5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter { _adsVideoSuite?.isAdsLoaded() == true }.take(1).subscribe(object : Consumer<Long> {
                // The interval first fires after 5 s and keeps polling until the suite reports its
                // ads loaded; take(1) ends it after the first loaded tick, and the tracker starts
                // on this row. With no suite the filter never passes, so the poll runs until
                // compositeDisposable is cleared.
                override fun accept(aLong: Long) {
                    if (_adsVideoSuite?.isAdsLoaded() == true) startVideoAdsTracker(itemView)
                }
            }))
            // Row 0 is not scrolled to, and neither is a row whose holder is not bound.
            if (playingPosition > 0 && _recyclerView?.findViewHolderForAdapterPosition(playingPosition) != null) {
                _recyclerView?.post { _recyclerView?.smoothScrollToPosition(playingPosition) }
            }
            val videoContainer = itemView.findViewById<RelativeLayout>(R.id.znp_vi_v_video_container)
            setupVideoView(videoContainer, progressBar)
            val uri = Uri.parse(url)
            // SparseLongArray returns 0 for an unknown row, so a new video starts from the
            // beginning.
            val savedPosition = playbackPositions.get(playingPosition)
            player?.setDataSource(this, uri, url)
            player?.prepare()
            player?.seekTo(savedPosition)
            this.playingPosition = playingPosition
            // One-shot fallback: one second later the player is started if it still is not
            // playing.
            bufferingTimer = object : CountDownTimer(1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    if (player != null && player?.isPlaying() != true) player?.play()
                }
            }
            bufferingTimer?.start()
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
        timingLogger.addSplit("work requestPlayVideo")
        timingLogger.dumpToLog()
    }

    /**
     * Drives the mid-roll countdown on the given row every 500 ms while the video plays, and
     * finally shows the mid-roll or stops tracking. midRollStartTimeSecond lives in this closure,
     * so each call starts from 15.
     */
    @SuppressLint("ClickableViewAccessibility")
    public fun startVideoAdsTracker(viewIn: View) {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "startVideoAdsTracker")
        try {
            var midRollStartTimeSecond = 15
            val adCountDownContainer = viewIn.findViewById<FrameLayout>(R.id.znp_vi_ad_countdown_container)
            val adsCountDownText = viewIn.findViewById<CustomTextView>(R.id.znp_vi_tv_ad_countdown)
            // Polls every 500 ms. The subscription joins compositeDisposable, so every
            // `compositeDisposable.clear()` elsewhere also ends this tracker.
            compositeDisposable.add(Observable.interval(500L, TimeUnit.MILLISECONDS).retry().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long) {
                    // Ticks are skipped until the suite exists and the player is playing with a
                    // positive length and position.
                    if (_adsVideoSuite == null || player == null || !player!!.isPlaying() || player!!.getDuration() <= 0L || player!!.getCurrentPosition() <= 0L) return
                    // Both values are divided by 1000 to whole units, which the 10, 15 and 60
                    // thresholds below are compared against.
                    val duration = if (player != null && player!!.getDuration() > 0L) player!!.getDuration() / 1000 else 0L
                    val position2 = if (player != null && player!!.getCurrentPosition() > 0L) player!!.getCurrentPosition() / 1000 else 0L
                    val isCountDownVisible = adCountDownContainer.getVisibility() == View.VISIBLE
                    // Before the countdown appears, a video shorter than 60, or with 10 or less
                    // left, stops the tracker: a 45 length stops on the first tick, and a 120
                    // length stops once position reaches 110.
                    if (!isCountDownVisible && (duration > 0L && duration < 60 || duration - position2 <= 10)) {
                        Logger.logInfo("----> Video duration or remaining not match condition. Length: $duration")
                        stopVideoAdsTracker(adCountDownContainer)
                        return
                    }
                    // The first tick past 15 moves the start 5 later: a tracker that first runs at
                    // 30 sets the start to 35, while one already running at 15 keeps 15.
                    if (!adCountdownStarted && position2 > 0 && position2 > 15) {
                        adCountdownStarted = true
                        midRollStartTimeSecond = (5 + position2).toInt()
                    }
                    // The countdown shows while it is already visible with time left, or when
                    // position is between 10 and length minus 10 with a mid-roll ready and not yet
                    // requested. With length 120 and tracking from 10, it reads 5 at 10 and 1 at
                    // 14. While it shows, the controls are hidden and touches on the video are
                    // swallowed.
                    if (isCountDownVisible && midRollStartTimeSecond - position2 > 0 ||
                        position2 > 0 && position2 >= 10 && position2 < duration - 10 && _adsVideoSuite!!.isAdsMidRollReady() && !requestedMidRollAds) {
                        adCountDownContainer.setVisibility(View.VISIBLE)
                        adsCountDownText.setText(String.format(getString(R.string.znp_msg_start_ad_after_sec), (midRollStartTimeSecond - position2).toString()))
                        if (playbackView?.isVisible() == true) {
                            playbackView?.setVisibility(View.GONE)
                            // Block touches on the video while the countdown is shown
                            videoView?.setOnTouchListener { _, _ -> true }
                        }
                    } else {
                        adCountDownContainer.setVisibility(View.GONE)
                    }
                    // From the start time on, and before the last 10 unless the countdown is
                    // showing, the mid-roll is shown if ready and not yet requested; otherwise
                    // tracking stops. Hidden controls and touches are restored in both cases.
                    if (position2 >= midRollStartTimeSecond && (position2 < duration - 10 || isCountDownVisible)) {
                        if (_adsVideoSuite?.isAdsMidRollReady() == true && !requestedMidRollAds) {
                            requestedMidRollAds = true
                            adCountDownContainer.setVisibility(View.GONE)
                            Logger.logInfo("----> Midroll ready. Zone $_adsZoneId")
                            _adsVideoSuite?.showAdsMidRoll(videoView)
                        } else {
                            Logger.logInfo("----> Midroll not ready. Zone " + _adsZoneId + ", isAdReady " + _adsVideoSuite?.isAdsMidRollReady() + " isDisplayed " + requestedMidRollAds)
                            stopVideoAdsTracker(adCountDownContainer)
                        }
                        if (playbackView?.isVisible() == false) {
                            playbackView?.setVisibility(View.VISIBLE)
                            videoView?.setOnTouchListener { _, _ -> false }
                        }
                    }
                }
            }))
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
        timingLogger.addSplit("work startVideoAdsTracker")
        timingLogger.dumpToLog()
    }

    /**
     * True when playingPosition lies outside the completely visible range, so a partly visible row
     * counts as outside: with rows 3 to 6 fully shown, a half-visible row 7 is outside. A true
     * result also clears compositeDisposable. A null layoutManager gives a 0 to 0 range.
     */
    public fun isVideoOutsideViewport(): Boolean {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "videoOutsideVideoPort")
        var result = false
        try {
            val firstCompleteVisiblePosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
            val lastCompleteVisiblePosition = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
            if (playingPosition < firstCompleteVisiblePosition || playingPosition > lastCompleteVisiblePosition) {
                compositeDisposable.clear()
                result = true
            }
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
        timingLogger.addSplit("work videoOutsideVideoPort")
        timingLogger.dumpToLog()
        return result
    }

    /**
     * Either of the two negative focus codes pauses the player, sets pausedByFocus so onResume
     * leaves it paused, and shows the play icon; other codes leave playback as it is.
     */
    public override fun onAudioFocusChanged(focusChange: Int) {
        if (focusChange == -2 || focusChange == -1) {
            pausedByFocus = true
            player?.pause()
            playButton?.setImageDrawable(ContextCompat.getDrawable(this@ArticleActivity, R.drawable.exo_controls_play))
        }
    }

    internal fun pauseVideoIfPlaying() {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "doPauseVideoIfPlaying")
        try {
            if (player != null && player?.isPlaying() == true) player?.pause()
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
        timingLogger.addSplit("work doPauseVideoIfPlaying")
        timingLogger.dumpToLog()
    }

    /**
     * Same visible-plus-two refresh as onThemeChanged: the adapter gets the new level through
     * setSpanCount, each visible FontSizeable holder gets setExpanded with the dark-mode flag and
     * then the level, and up to two rows on each side are rebound.
     */
    override fun onFontSizeChanged(level: Int) {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "onValueChanged")
        val typeface = level
        articleAdapter.setSpanCount(typeface)
        val layoutManager = (_recyclerView?.getLayoutManager() as LinearLayoutManagerWrapper)
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (firstVisibleItemPosition <= lastVisibleItemPosition) {
            var i = firstVisibleItemPosition
            while (true) {
                val viewHolder = _recyclerView?.findViewHolderForAdapterPosition(i)
                if (viewHolder is FontSizeable) {
                    (viewHolder as BaseArticleDetailViewHolder<*>).setExpanded(darkMode ?: false)
                    (viewHolder as FontSizeable).onFontSizeChanged(typeface)
                }
                if (i == lastVisibleItemPosition) {
                    break
                }
                i++
            }
        }
        if (firstVisibleItemPosition >= 2) {
            articleAdapter.notifyItemChanged(firstVisibleItemPosition - 2)
            articleAdapter.notifyItemChanged(firstVisibleItemPosition - 1)
        } else if (firstVisibleItemPosition == 1) {
            articleAdapter.notifyItemChanged(firstVisibleItemPosition - 1)
        }
        if (lastVisibleItemPosition < articleAdapter.getItemCount() - 2) {
            articleAdapter.notifyItemChanged(lastVisibleItemPosition + 1)
            articleAdapter.notifyItemChanged(lastVisibleItemPosition + 2)
        } else if (lastVisibleItemPosition < articleAdapter.getItemCount() - 1) {
            articleAdapter.notifyItemChanged(lastVisibleItemPosition + 1)
        }
        timingLogger.addSplit("work onValueChanged")
        timingLogger.dumpToLog()
    }

    @Synchronized
    fun showImageViewer(imageIndex: Int) {
        try {
            ImageViewerLauncher(this, viewModel.articleImages, imageIndex).show()
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
    }

    /**
     * Shows the report dialog with errorContent, tagged with the dialog's class name.
     */
    fun showReportErrorDialog(errorContent: String) {
        val timingLogger = TimingLogger("LogTimeMethodArticle", "showReportErrorDialog")
        val dialogFragment: BaseDialogFragment = ReportErrorDialogFragment.newInstance(errorContent)
        val fragmentManager = supportFragmentManager
        dialogFragment.show(fragmentManager, ReportErrorDialogFragment::class.java.getSimpleName())
        timingLogger.addSplit("work showReportErrorDialog")
        timingLogger.dumpToLog()
    }

    /**
     * Bookmarked shows the blue icon untinted; null or false shows the outline icon, tinted white
     * in dark mode and with the menu colour otherwise.
     */
    private fun updateBookmarkIcon(isBookmarked: Boolean?) {
        val view = bookmarkButton
        if (view != null) {
            if (isBookmarked == true) {
                view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bookmark_menu_blue))
            } else {
                view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bookmark_menu))
                if (darkMode == true) {
                    DrawableCompat.setTint(view.drawable, ContextCompat.getColor(this, R.color.white))
                } else {
                    DrawableCompat.setTint(view.drawable, ContextCompat.getColor(this, R.color.znp_menu_color))
                }
            }
        }
    }

    /**
     * Colours the app bar and navigation icon from darkMode and passes the same flag to
     * setStatusBarLightMode; a null darkMode takes the light branch.
     */
    fun updateToolbarStyle() {
        if (darkMode == true) {
            appBarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.background_header_dark_color))
            val navigationIcon: Drawable? = toolbar.getNavigationIcon()
            navigationIcon?.setTint(ContextCompat.getColor(this, R.color.white))
            setStatusBarLightMode(true)
        } else {
            appBarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.znp_windows_background))
            val navigationIcon: Drawable? = toolbar.getNavigationIcon()
            navigationIcon?.setTint(ContextCompat.getColor(this, R.color.znp_menu_color))
            setStatusBarLightMode(false)
        }
    }

    /**
     * Entry in the shared cache: article metadata, content list and image gallery, handed back to
     * the view model by reloadArticle through loadArticleFromArgs.
     */
    data class ArticleStored(val article: Article2?, val content: List<ExpandableTimedItem>?, val gallery: ArrayList<ImageDataEntity>?)
}
