/*
 * Plays podcast audio as a foreground media browser service: intents carrying a CategoryItem extra
 * and an action string choose the episode and drive prepare, play, pause, seek and close. The
 * player listener and the control methods write every state change into a
 * PlaybackStateCompat.Builder, and togglePlayPause, pausePlayback and handlePrepare read their
 * decisions back from that same builder. Each change redraws a media-style notification whose
 * buttons send intents back to this service, with artwork loaded by Glide once per thumbnail URL.
 * Audio focus changes and the becoming-noisy broadcast pause playback, and onTaskRemoved releases
 * focus, session and player. onCreate must run createPlayerListener before initPlayer, because the
 * lateinit listener is attached there.
 */
package com.ralravel.znews.service

import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity

import java.io.IOException

import unnamed.BaseEntity
import unnamed.CacheConfig2
import unnamed.CacheRegistry
import unnamed.CategoryItem
import unnamed.HttpSources
import com.bumptech.glide.request.target.CustomTarget
import unnamed.Logger
import unnamed.MediaPlayerFactory
import unnamed.UnknownSourceException
import androidx.media.app.NotificationCompat.MediaStyle
import unnamed.PlaybackConfig
import unnamed.ToastHelper
import com.bumptech.glide.request.transition.Transition
import unnamed.VideoPlayer2

/**
 * Implements OnAudioFocusChangeListener itself, so the same instance goes to AudioFocusRequest on
 * API 26+ and to the older requestAudioFocus and abandonAudioFocus calls.
 */
class PodCastService : MediaBrowserServiceCompat(), AudioManager.OnAudioFocusChangeListener {

    /**
     * Created in initPlayer during onCreate; every use goes through ?. calls.
     */
    private var player: VideoPlayer2? = null
    /**
     * Assigned by createPlayerListener; reading it before that throws
     * UninitializedPropertyAccessException, which fixes the order of the calls in onCreate.
     */
    private lateinit var playerListener: BaseEntity
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Holds the last published state, and getPlaybackState reads it back as the service's record
     * of whether audio is playing, paused, stopped or in error.
     */
    private var playbackStateBuilder: PlaybackStateCompat.Builder? = null
    /**
     * Replaced on each requestAudioFocus call on API 26+ and kept so onTaskRemoved can abandon the
     * same request.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Milliseconds, filled when the listener sees state 3 at position 0 or less, reset to 0 by
     * stopPlayback and onTaskRemoved, and published through updateMetadata.
     */
    private var duration = 0L
    /**
     * True when the incoming articleId equals previousArticleId; two null IDs also compare equal,
     * for example after stopPlayback clears previousArticleId and an item without an ID arrives.
     */
    private var sameSource = false
    private var requestManager: RequestManager? = null
    private var requestOptions: RequestOptions? = null
    /**
     * Cached large icon for artworkUrl; cleared whenever the thumbnail changes so
     * startForegroundWithArtwork loads it again.
     */
    private var artwork: Bitmap? = null
    private var article: CategoryItem? = null
    private var artworkUrl: String? = null
    /**
     * Taken from the item's label, or empty when that is null, and passed to playUrl.
     */
    private var sourceUrl = ""
    private var previousArticleId: String? = null
    /**
     * Last position set by rewind or seekTo, reset to 0 by playUrl; handleError and the ERROR
     * branch of togglePlayPause seek back to it.
     */
    private var seekPosition = 0L
    /**
     * Set only when a focus loss pauses active playback, and cleared when togglePlayPause starts
     * playback, so AUDIOFOCUS_GAIN resumes only what focus loss paused.
     */
    private var resumeAfterFocus = false

    /**
     * Maps session transport controls onto the same methods the notification intents use; onPlay
     * goes through togglePlayPause, so it acts on the recorded state and pauses if that state is
     * already PLAYING.
     */
    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onFastForward() {
            super.onFastForward()
            fastForward()
        }

        override fun onPause() {
            super.onPause()
            pausePlayback()
        }

        override fun onPlay() {
            super.onPlay()
            togglePlayPause()
        }

        override fun onRewind() {
            super.onRewind()
            rewind()
        }

        override fun onSeekTo(position: Long) {
            super.onSeekTo(position)
            seekTo(position)
        }
    }

    /**
     * Registered in onCreate for ACTION_AUDIO_BECOMING_NOISY; it pauses only when the player
     * reports that it is playing.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (player?.isPlaying() == true)
                pausePlayback()
        }
    }

    /**
     * Glide setup and the media session must exist before the final showPausedNotification, which
     * reads requestManager, requestOptions and the session metadata, so the service enters the
     * foreground at once with a paused notification.
     */
    override fun onCreate() {
        super.onCreate()
        requestManager = Glide.with(this)
        requestOptions = RequestOptions()
            .centerCrop()
            .placeholder(R.color.white)
        createPlayerListener()
        initPlayer()
        initMediaSession()
        registerNoisyReceiver()
        showPausedNotification()
    }

    /**
     * Copies any episode data first, then passes media-button intents to the session, then runs
     * the custom action; START_NOT_STICKY keeps the system from recreating the service after it is
     * killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val sourceData = intent?.getSerializableExtra(PODCAST_DATA)
        if (sourceData is CategoryItem) {
            // Compared before previousArticleId is overwritten below; for example a second start
            // with articleId "42" after "42" sets sameSource true.
            sameSource = previousArticleId == sourceData.articleId
            // Artwork is dropped only when the thumbnail URL differs, so restarting the same
            // episode reuses the loaded bitmap.
            if (sourceData.thumbnail != artworkUrl) {
                artwork = null
                artworkUrl = sourceData.thumbnail
            }
            article = sourceData
            sourceUrl = sourceData.label ?: ""
            previousArticleId = sourceData.articleId
        }
        // Media-button intents carry none of the custom actions, so after the session handles them
        // they also fall to the else branch and redraw the notification.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        when (intent?.action) {
            ACTION_PLAY_PAUSE -> {
                togglePlayPause()
            }
            ACTION_REWIND -> {
                rewind()
            }
            ACTION_FORWARD -> {
                fastForward()
            }
            // Both PREPARE and PLAY run handlePrepare, which leaves a new source loaded but
            // paused.
            ACTION_PREPARE -> {
                handlePrepare()
            }
            // Refreshes only when not playing, so a playing notification is never swapped for a
            // paused one.
            ACTION_PERSISTENT_NOTIFICATION -> {
                if (getPlaybackState() != PlaybackStateCompat.STATE_PLAYING) {
                    showPausedNotification()
                }
            }
            ACTION_CLOSE -> {
                stopPlayback()
            }
            ACTION_PLAY -> {
                handlePrepare()
            }
            else -> {
                // Also covers a null intent or a null action.
                showNotification()
            }
        }
        return Service.START_NOT_STICKY
    }

    /**
     * Only this app's own package gets a root; any other client receives null, which rejects its
     * connection.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot? {
        return if (TextUtils.equals(clientPackageName, packageName)) {
            MediaBrowserServiceCompat.BrowserRoot(getString(R.string.app_name), null)
        } else {
            null
        }
    }

    /**
     * Sends null, so a connected browser never receives any items.
     */
    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        result.sendResult(null)
    }

    /**
     * Tears down in order: focus is abandoned and the receiver unregistered, STOPPED is published
     * before the session is released so controllers see the final state, and the listener is
     * detached before the player is released.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let {
                audioManager.abandonAudioFocusRequest(it)
            }
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(this)
        }
        unregisterReceiver(noisyReceiver)
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
        mediaSession?.isActive = false
        mediaSession?.release()
        player?.removeListener(playerListener)
        player?.release()
        artwork = null
        previousArticleId = null
        duration = 0L
        stopSelf()
        // stopForeground(true) removes the notification as well, and the explicit cancel uses the
        // same NOTIFICATION_ID.
        stopForeground(true)
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
    }

    /**
     * A later AUDIOFOCUS_GAIN resumes only when resumeAfterFocus is set, and it restores full
     * volume after ducking.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                player?.let {
                    if (!it.isPlaying() && resumeAfterFocus) {
                        togglePlayPause()
                    }
                    it.setVolume(1F)
                }
            }
            // Ducks to 30% volume instead of pausing; the GAIN branch restores 1.0.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                player?.setVolume(0.3F)
            }
            // Transient and permanent loss are handled alike: pause if playing and mark for resume
            // on the next gain.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                player?.let {
                    if (it.isPlaying()) {
                        pausePlayback()
                        resumeAfterFocus = true
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                player?.let {
                    if (it.isPlaying()) {
                        pausePlayback()
                        resumeAfterFocus = true
                    }
                }
            }
        }
    }

    /**
     * Builds the same notification as showPausedNotification, with the play icon at action index
     * 1.
     */
    private fun showNotification() {
        createNotificationChannel()
        val notificationBuilder = createNotificationBuilder()
        // All these PendingIntents share request code 0 but differ in action, and
        // Intent.filterEquals compares actions, so each one stays distinct.
        val closeIntent = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_CLOSE), 0
        )
        val rewindTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_REWIND), 0
        )
        val togglePlayPauseTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_PLAY_PAUSE), 0
        )
        val forwardTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_FORWARD), 0
        )
        val contentIntent = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_CLOSE), 0
        )
        // Action indices are rewind 0, play or pause 1, forward 2 and close 3; the compact view
        // below shows indices 0, 1 and 2.
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_prev_5s,
                "Previous",
                rewindTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.exo_controls_play,
                "Play",
                togglePlayPauseTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_next_5s,
                "Next",
                forwardTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_close_black,
                "Close",
                contentIntent
            )
        )
        notificationBuilder.setStyle(
            MediaStyle()
                .setShowActionsInCompactView(0)
                .setMediaSession(mediaSession?.sessionToken)
        )
        notificationBuilder.setSmallIcon(R.mipmap.znp_ic_notification)
        // This second setStyle replaces the first one, so the compact view lists three actions and
        // uses the service's sessionToken, which initMediaSession set from the same session.
        notificationBuilder.setStyle(
            MediaStyle()
                .setShowActionsInCompactView(0, 1, 2)
                .setMediaSession(sessionToken)
        )
        // Replaces the controller's sessionActivity set in createNotificationBuilder;
        // FLAG_UPDATE_CURRENT refreshes the extras for the current article.
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                createContentIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        // Replaces the ACTION_STOP media-button delete intent from createNotificationBuilder, so
        // swiping the notification away runs stopPlayback.
        notificationBuilder.setDeleteIntent(closeIntent)
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.primaryColor))
        notificationBuilder.setShowWhen(false)
        startForegroundWithArtwork(notificationBuilder)
    }

    /**
     * Differs from the other two builders only in showing the pause icon at action index 1.
     */
    private fun showPlayingNotification() {
        createNotificationChannel()
        val notificationBuilder = createNotificationBuilder()
        val closeIntent = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_CLOSE), 0
        )
        val rewindTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_REWIND), 0
        )
        val togglePlayPauseTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_PLAY_PAUSE), 0
        )
        val forwardTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_FORWARD), 0
        )
        val contentIntent = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_CLOSE), 0
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_prev_5s,
                "Previous",
                rewindTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.exo_controls_pause,
                "Play",
                togglePlayPauseTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_next_5s,
                "Next",
                forwardTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_close_black,
                "Close",
                contentIntent
            )
        )
        notificationBuilder.setStyle(
            MediaStyle()
                .setShowActionsInCompactView(0)
                .setMediaSession(mediaSession?.sessionToken)
        )
        notificationBuilder.setSmallIcon(R.mipmap.znp_ic_notification)
        notificationBuilder.setStyle(
            MediaStyle()
                .setShowActionsInCompactView(0, 1, 2)
                .setMediaSession(sessionToken)
        )
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                createContentIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        notificationBuilder.setDeleteIntent(closeIntent)
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.primaryColor))
        notificationBuilder.setShowWhen(false)
        startForegroundWithArtwork(notificationBuilder)
    }

    /**
     * Called from onCreate, pausePlayback, handleError and handlePrepare when focus is refused.
     */
    private fun showPausedNotification() {
        createNotificationChannel()
        val notificationBuilder = createNotificationBuilder()
        val closeIntent = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_CLOSE), 0
        )
        val rewindTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_REWIND), 0
        )
        val togglePlayPauseTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_PLAY_PAUSE), 0
        )
        val forwardTarget = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_FORWARD), 0
        )
        val contentIntent = PendingIntent.getService(
            this, 0, Intent(
                this, PodCastService::class.java
            ).setAction(ACTION_CLOSE), 0
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_prev_5s,
                "Previous",
                rewindTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.exo_controls_play,
                "Play",
                togglePlayPauseTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_next_5s,
                "Next",
                forwardTarget
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.drawable.ic_close_black,
                "Close",
                contentIntent
            )
        )
        notificationBuilder.setStyle(
            MediaStyle()
                .setShowActionsInCompactView(0)
                .setMediaSession(mediaSession?.sessionToken)
        )
        notificationBuilder.setSmallIcon(R.mipmap.znp_ic_notification)
        notificationBuilder.setStyle(
            MediaStyle()
                .setShowActionsInCompactView(0, 1, 2)
                .setMediaSession(sessionToken)
        )
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                createContentIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        notificationBuilder.setDeleteIntent(closeIntent)
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.primaryColor))
        notificationBuilder.setShowWhen(false)
        startForegroundWithArtwork(notificationBuilder)
    }

    /**
     * Without cached artwork, startForeground runs later inside the Glide callback; success caches
     * the bitmap so later calls post at once, and a failure or clear posts the notification
     * without a large icon.
     */
    private fun startForegroundWithArtwork(builder: NotificationCompat.Builder) {
        if (artwork == null) {
            requestManager?.asBitmap()?.load(artworkUrl)
                ?.apply(requestOptions!!)
                ?.into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(drawable: Drawable?) {
                        startForeground(NOTIFICATION_ID, builder.build())
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        startForeground(NOTIFICATION_ID, builder.build())
                    }

                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        artwork = bitmap
                        builder.setLargeIcon(bitmap)
                        startForeground(NOTIFICATION_ID, builder.build())
                    }
                })
        } else {
            builder.setLargeIcon(artwork)
            startForeground(NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * If CacheRegistry.config is null, initCache runs first; the player is then built from that
     * config, bound to the main looper, set to full volume and given playerListener.
     */
    private fun initPlayer() {
        if (CacheRegistry.config == null) {
            initCache()
        }
        player = MediaPlayerFactory.create(this, CacheRegistry.config)
        player?.initialize(applicationContext, Looper.getMainLooper())
        player?.setVolume(1F)
        player?.addListener(playerListener)
    }

    /**
     * setSessionToken links this browser service to the session, and the first updateMetadata
     * publishes null title, null artist and duration 0, which createNotificationBuilder reads.
     */
    private fun initMediaSession() {
        val mediaButtonReceiver = ComponentName(applicationContext, MediaButtonReceiver::class.java)
        mediaSession = MediaSessionCompat(applicationContext, TAG, mediaButtonReceiver, null)
        mediaSession?.setCallback(mediaSessionCallback)
        mediaSession?.isActive = true
        // Gives the session an explicit broadcast PendingIntent to MediaButtonReceiver for
        // delivering media button events.
        val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mediaButtonIntent.setClass(this, MediaButtonReceiver::class.java)
        val mbrIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0)
        mediaSession?.setMediaButtonReceiver(mbrIntent)
        playbackStateBuilder = PlaybackStateCompat.Builder()
        setSessionToken(mediaSession?.sessionToken)
        updateMetadata()
    }

    // Returns true when audio focus was not granted.
    private fun requestAudioFocus(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result: Int
        // On API 26+ the request uses media usage with speech content and accepts delayed gain; a
        // delayed grant returns AUDIOFOCUS_REQUEST_DELAYED, which this method reports as not
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttr =
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(
                    AudioAttributes.CONTENT_TYPE_SPEECH
                ).build()
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttr)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(this)
                .build()
            result = audioManager.requestAudioFocus(audioFocusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            result = audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
        return result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun registerNoisyReceiver() {
        val filter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(noisyReceiver, filter)
    }

    /**
     * Pauses rather than releasing, so the player is reused; clearing previousArticleId makes the
     * next item with a non-null ID count as a new source.
     */
    private fun stopPlayback() {
        artwork = null
        previousArticleId = null
        player?.pause()
        duration = 0L
        stopForeground(true)
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
    }

    /**
     * Seeks back to seekPosition, which is the last rewind or seekTo position or 0, and publishes
     * ERROR, which togglePlayPause later treats as resumable.
     */
    private fun handleError() {
        mediaSession?.isActive = false
        player?.pause()
        player?.seekTo(seekPosition)
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
        showPausedNotification()
    }

    /**
     * A refused focus request ends with a paused notification. For the same source, PLAYING or
     * BUFFERING is republished as PLAYING and PAUSED as PAUSED, while any other state only
     * refreshes metadata. A new source is loaded through playUrl.
     */
    private fun handlePrepare() {
        if (requestAudioFocus()) {
            showPausedNotification()
            return
        }
        if (sameSource) {
            when (playbackStateBuilder?.build()?.state) {
                PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                    showPlayingNotification()
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    showPausedNotification()
                    updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
            }
            updateMetadata()
        } else {
            playUrl(sourceUrl)
        }
    }

    /**
     * Prepares and then pauses, so a new episode never starts on its own; the listener fills in
     * the duration once the player reports state 3. Only IOException reaches handleError here.
     */
    private fun playUrl(url: String) {
        seekPosition = 0L
        try {
            player?.seekTo(0L)
            player?.setDataSource(this, Uri.parse(url), url)
            player?.prepare()
            player?.pause()
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
        } catch (e: IOException) {
            e.printStackTrace()
            handleError()
        }
    }

    /**
     * && binds tighter than ||, so this pauses on PLAYING, or on BUFFERING only while the player
     * is playing; in every other state it does nothing and leaves the notification alone.
     */
    private fun pausePlayback() {
        if (getPlaybackState() == PlaybackStateCompat.STATE_PLAYING
            || getPlaybackState() == PlaybackStateCompat.STATE_BUFFERING && player?.isPlaying() == true
        ) {
            player?.pause()
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
            showPausedNotification()
        }
    }

    /**
     * A null article yields null title and artist, and duration stays 0 until the listener reads
     * it.
     */
    private fun updateMetadata() {
        val builder = MediaMetadataCompat.Builder()
            .putString(
                MediaMetadataCompat.METADATA_KEY_TITLE,
                article?.title
            )
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, article?.author)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        mediaSession?.setMetadata(builder.build())
    }

    /**
     * Publishes only PAUSE and PLAY as actions, whatever the state. The position is sampled at
     * call time with speed 1 and the elapsedRealtime timestamp, so controllers can extrapolate it.
     */
    private fun updatePlaybackState(state: Int) {
        playbackStateBuilder?.setActions(PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY)
        playbackStateBuilder?.setState(
            state,
            player?.getCurrentPosition() ?: 0L,
            1f,
            SystemClock.elapsedRealtime()
        )
        playbackStateBuilder?.setBufferedPosition(player?.getBufferedPosition() ?: 0L)
        mediaSession?.setPlaybackState(playbackStateBuilder?.build())
    }

    /**
     * Text comes from the session controller's metadata, so the notification shows whatever
     * updateMetadata last published.
     */
    private fun createNotificationBuilder(): NotificationCompat.Builder {
        val controller = mediaSession?.controller
        val metadata = controller?.metadata
        val description = metadata?.description

        val builder = NotificationCompat.Builder(this, PODCAST_CHANNEL_ID)
        builder.setContentTitle(description?.title)
            .setContentText(description?.subtitle)
            .setSubText(description?.description)
            .setContentIntent(controller?.sessionActivity)
            .setDeleteIntent(
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)
            )
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setShowWhen(false)
        return builder
    }

    /**
     * IMPORTANCE_LOW keeps the notification silent; each notification path calls this, and
     * registering the same channel ID again is allowed.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "PodCast"
            val descriptionText = "PodCast controls"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(PODCAST_CHANNEL_ID, name, importance).apply {
                description = descriptionText
                setShowBadge(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            // Register the channel with the system
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Returns null only while playbackStateBuilder is unset, that is, before onCreate's
     * initMediaSession.
     */
    private fun getPlaybackState(): Int? {
        return playbackStateBuilder?.build()?.state
    }

    /**
     * Moves back 5000 ms with no clamping here; for example, from position 3000 this stores and
     * seeks to -2000. It then republishes the current state with the new position.
     */
    private fun rewind() {
        seekPosition = player?.getCurrentPosition()?.plus(-5_000L) ?: 0L
        player?.seekTo(seekPosition)
        updatePlaybackState(playbackStateBuilder?.build()?.state!!)
    }

    /**
     * Moves ahead 5000 ms but leaves seekPosition unchanged, so a later error returns to the
     * earlier stored position.
     */
    private fun fastForward() {
        val newPosition = player?.getCurrentPosition()?.plus(5_000L) ?: 0L
        player?.seekTo(newPosition)
        updatePlaybackState(playbackStateBuilder?.build()?.state!!)
    }

    /**
     * Stored in seekPosition so that handleError and a resume after ERROR return here.
     */
    private fun seekTo(position: Long) {
        seekPosition = position
        player?.seekTo(position)
        updatePlaybackState(playbackStateBuilder?.build()?.state!!)
    }

    /**
     * Pauses on PLAYING, or on BUFFERING while playing. It starts playback on PAUSED, STOPPED,
     * ERROR, or BUFFERING while not playing, and any other state does nothing. PLAYING is not
     * published here; playerListener publishes it when the player reports state 3 while playing.
     */
    private fun togglePlayPause() {
        when {
            getPlaybackState() == PlaybackStateCompat.STATE_PLAYING
                    || (getPlaybackState() == PlaybackStateCompat.STATE_BUFFERING && player?.isPlaying() == true) -> {
                pausePlayback()
            }
            getPlaybackState() == PlaybackStateCompat.STATE_PAUSED
                    || getPlaybackState() == PlaybackStateCompat.STATE_STOPPED
                    || getPlaybackState() == PlaybackStateCompat.STATE_ERROR
                    || (getPlaybackState() == PlaybackStateCompat.STATE_BUFFERING && player?.isPlaying() == false) -> {
                // When focus is refused, the call returns without changing state or notification.
                if (requestAudioFocus()) {
                    return
                }
                mediaSession?.isActive = true
                if (getPlaybackState() == PlaybackStateCompat.STATE_ERROR) {
                    player?.seekTo(seekPosition)
                    player?.play()
                } else {
                    player?.play()
                }
                showPlayingNotification()
                resumeAfterFocus = false
            }
        }
    }

    /**
     * Extras are read from the current article when the notification is built; NEW_TASK is
     * required to start an activity from a service, and CLEAR_TOP reuses an existing
     * ArticleActivity.
     */
    private fun createContentIntent(): Intent {
        return Intent(this, ArticleActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("TITLE", article?.title)
            .putExtra("ARTICLE_ID", article?.articleId)
            .putExtra("CATE_ID", article?.mainPhotoId)
            .putExtra("CATE_NAME", article?.photoUrl)
            .putExtra("SLUG", article?.photoCaption)
            .putExtra("CONTENT_URL", article?.url)
            .putExtra("CONTENT_FILTER", article?.source)
    }

    /**
     * The cache limit is 20 * 10 * 1024 * 1024 = 209,715,200 bytes in a folder under external
     * storage. The builder is built twice, once for PlaybackConfig and once for configureCache.
     * Any exception is logged and swallowed, so initPlayer continues regardless.
     */
    private fun initCache() {
        try {
            CacheConfig2.Builder()
                .setMaxCacheSize((20 * 10 * 1024 * 1024).toLong())
                .setMaxFileSize(10971520)
                .setDirectory(Environment.getExternalStorageDirectory().toString() + "/ZING_NEWS_MEDIA")
                .also {
                    val playbackConfig = PlaybackConfig.Builder()
                        .setCacheConfig(it.build())
                        .setEnabled(true)
                        .build()
                    MediaPlayerFactory.configure(playbackConfig, this)
                    MediaPlayerFactory.configureCache(it.build(), this)
                    Logger.enabled = true
                }
        } catch (e: java.lang.Exception) {
            Logger.logError(e)
        }
    }

    /**
     * Maps the numeric states the player reports: 4 resumes if the recorded state is PAUSED and
     * otherwise pauses, 2 publishes BUFFERING, and any other value is ignored. 3 publishes PLAYING
     * or PAUSED from isPlaying, and at position 0 or less it also reads the duration and redraws
     * the notification. For example, right after playUrl the player reports 3 at position 0, so
     * the duration is fetched. Any exception ends in handleError.
     */
    private fun createPlayerListener() {
        playerListener = object : BaseEntity() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                try {
                    Logger.log("onPlayerStateChanged " + playbackState)
                    when (playbackState) {
                        4 -> if (getPlaybackState() == PlaybackStateCompat.STATE_PAUSED) {
                            player?.play()
                        } else {
                            pausePlayback()
                        }
                        3 -> {
                            if ((player?.getCurrentPosition()
                                    ?: 0L) <= 0L
                            ) {
                                duration = player?.getDuration() ?: 0L
                                updateMetadata()
                                showNotification()
                            }
                            if (player?.isPlaying() == true) {
                                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                            } else {
                                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                            }
                        }
                        2 -> {
                            updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                        }
                    }
                } catch (e: Exception) {
                    Logger.logError(e)
                    handleError()
                }
            }

            // Shows a toast chosen by exception type, logs any failure of the toast itself, and
            // always runs handleError afterwards.
            override fun onPlayerError(e: Exception, errorType: Int) {
                super.onPlayerError(e, errorType)
                try {
                    when (e) {
                        is HttpSources.SourceReadException -> {
                            ToastHelper.showNoConnectionToast()
                        }
                        is UnknownSourceException -> {
                            ToastHelper.showToastRes(R.string.znp_msg_media_unknown_source)
                        }
                        else -> {
                            Logger.log("Unknown error")
                        }
                    }
                } catch (eInner: Exception) {
                    Logger.logError(eInner)
                }
                handleError()
            }
        }
    }

    /**
     * Only ACTION_PLAY is public; NOTIFICATION_ID is shared by startForeground and cancel, and
     * PODCAST_CHANNEL_ID by the channel and the builder, so each pair addresses the same object.
     */
    companion object {
        private const val PODCAST_CHANNEL_ID = "znews_podcast"
        private const val NOTIFICATION_ID = 123321
        private const val NOT_SO_HARD_CODE_PLAYER_SERVICE = "com.ralravel.znews"
        const val ACTION_PLAY = "${NOT_SO_HARD_CODE_PLAYER_SERVICE}.action.PLAY"
        private const val ACTION_PLAY_PAUSE = "${NOT_SO_HARD_CODE_PLAYER_SERVICE}.action.PLAY_PAUSE"
        private const val ACTION_PREPARE = "${NOT_SO_HARD_CODE_PLAYER_SERVICE}.action.PREPARE"
        private const val ACTION_FORWARD = "${NOT_SO_HARD_CODE_PLAYER_SERVICE}.action.FORWARD"
        private const val ACTION_REWIND = "${NOT_SO_HARD_CODE_PLAYER_SERVICE}.action.REWIND"
        private const val ACTION_CLOSE = "${NOT_SO_HARD_CODE_PLAYER_SERVICE}.action.CLOSE"
        private const val ACTION_PERSISTENT_NOTIFICATION =
            "${NOT_SO_HARD_CODE_PLAYER_SERVICE}.action.PERSISTENT_NOTIFICATION"
        private const val TAG = "Tag"
        private const val PODCAST_DATA = "POD_CAST_DATA"
    }
}
