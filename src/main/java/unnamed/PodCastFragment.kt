/*
 * Shows a podcast player panel that drives playback through the media session of PodCastService.
 * onStart connects a MediaBrowserCompat, and on connection the session token yields a
 * MediaControllerCompat whose metadata and playback-state callbacks fill durationMs, hasDuration
 * and playbackState; the service is then sent a prepare intent for the current item. The play,
 * rewind, fast-forward and seek controls act only once hasDuration is true. While the state is
 * STATE_PLAYING, a one-second RxJava interval on the main thread extrapolates the position into
 * the seek bar and time label. That timer is disposed on pause, buffering, error, the end of a
 * drag, onStop and onDestroy.
 */
package unnamed

import androidx.core.graphics.drawable.DrawableCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat

import com.ralravel.znews.R
import com.ralravel.znews.service.PodCastService

import io.reactivex.functions.Consumer

import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class PodCastFragment : BaseAudioFragment() {

    companion object {
        /**
         * Packs the item and theme flag under the same keys that onActivityCreated reads back; a
         * null isDarkMode is stored as false.
         */
        fun newInstance(
            podCastData: CategoryItem?,
            isDarkMode: Boolean?
        ): PodCastFragment {
            val fragment = PodCastFragment()
            val args = Bundle()
            args.putSerializable("POD_CAST_DATA", podCastData)
            args.putBoolean("IS_DARK_MODE", isDarkMode ?: false)
            fragment.arguments = args
            return fragment
        }
    }

    private var podCastData: CategoryItem? = null
    /**
     * True only while the user drags the seek bar, so updateProgress skips timer ticks instead of
     * moving the thumb under the finger.
     */
    private var isSeeking = false
    private var mediaBrowser: MediaBrowserCompat? = null

    /**
     * Track length in milliseconds from the metadata; onMetadataChanged also makes it the seek bar
     * max, so seek bar progress units are milliseconds.
     */
    private var durationMs = 0L
    private var isDarkMode = false

    /**
     * Set by onMetadataChanged only when the duration is positive; every transport listener in
     * bindControls checks it before sending a command.
     */
    private var hasDuration = false

    private var progressTimer: Disposable? = null

    /**
     * Last state accepted by onPlaybackStateChanged; scheduleProgressTimer and updateProgress read
     * the position, speed and update time from it.
     */
    private var playbackState: PlaybackStateCompat? = null

    /**
     * Reused buffer behind formatter, created in onActivityCreated; formatTime clears it before
     * each use.
     */
    private  lateinit var formatBuilder: StringBuilder

    private lateinit var formatter: Formatter

    /**
     * Disposes the interval but keeps the reference; disposing an already disposed subscription
     * again does nothing in RxJava, so repeated calls are harmless.
     */
    fun stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer?.dispose()
        }
    }

    /**
     * Forwards controller events to the fragment's own handlers, so live updates and the initial
     * values read in connectToken go through the same code.
     */
    private val controllerCallback = object : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            this@PodCastFragment.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            this@PodCastFragment.onPlaybackStateChanged(state)
        }
    }

    @Throws(RemoteException::class)
    private fun connectToken(token: MediaSessionCompat.Token) {
        // Metadata is applied before the playback state so that durationMs and the seek bar max
        // are set when the first updateProgress runs.
        val mediaController = MediaControllerCompat(activity, token)
        if (mediaController.metadata != null) {
            onMetadataChanged(mediaController.metadata)
        }
        MediaControllerCompat.setMediaController(requireActivity(), mediaController)
        // Registered here and unregistered in onStop, so each start registers it once.
        mediaController.registerCallback(controllerCallback)
        val state = mediaController.playbackState
        onPlaybackStateChanged(state)
        if (state != null && (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING)) {
            scheduleProgressTimer()
        }
    }

    private val browserCallback = object : MediaBrowserCompat.ConnectionCallback() {

        // The prepare intent is sent even when the session token is null; a RemoteException from
        // building the controller skips that intent and is only logged.
        override fun onConnected() {
            try {
                mediaBrowser?.let {
                    val token: MediaSessionCompat.Token? = it.sessionToken
                    if (token != null) {
                        connectToken(token)
                    }
                }
                startPodCastService()
            } catch (e: RemoteException) {
                Logger.d(e)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pod_cast_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments are read here and not in onCreateView, and the browser is built here; it
        // is only connected in onStart.
        podCastData = arguments?.getSerializable("POD_CAST_DATA") as CategoryItem?
        isDarkMode = arguments?.getBoolean("IS_DARK_MODE") ?: false
        formatBuilder = StringBuilder()
        formatter = Formatter(formatBuilder, Locale.getDefault())
        mediaBrowser = MediaBrowserCompat(
            requireActivity(),
            ComponentName(requireActivity(), PodCastService::class.java),
            browserCallback, null
        )
        // The view already exists at this point because onCreateView has returned, so the
        // requireView lookups inside succeed.
        bindControls()
    }


    private fun bindControls() {
        // This listener only ever sends play(); the icon swap to pause comes from the
        // playback-state callback.
        requireView().findViewById<ImageView>(R.id.ivPlayPodCast).setOnClickListener {
            if (hasDuration) {
                MediaControllerCompat.getMediaController(requireActivity())
                    .transportControls
                    .play()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivPrev5sPodCast)
            .setOnClickListener {
                if (hasDuration) {
                    MediaControllerCompat.getMediaController(requireActivity())
                        .transportControls
                        .rewind()
                }
            }

        requireView().findViewById<ImageView>(R.id.ivNext5sPodCast)
            .setOnClickListener {
                if (hasDuration) {
                    MediaControllerCompat.getMediaController(requireActivity())
                        .transportControls
                        .fastForward()
                }
            }

        requireView().findViewById<AppCompatSeekBar>(R.id.sbPodCast)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // A drag only updates the time label here; the actual seek is sent once, when
                    // the touch ends.
                    if (fromUser && hasDuration) {
                        val tvCurrentTime: TextView =
                            requireView().findViewById(R.id.tvCurrentTimePodCast)
                        tvCurrentTime.text =
                            formatTime(progressToPosition(progress, durationMs))
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    isSeeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    isSeeking = false
                    // Ticks stop so the thumb does not jump before the seek lands; they resume
                    // only after a later STATE_PLAYING reaches onPlaybackStateChanged.
                    stopProgressTimer()
                    val destination =
                        progressToPosition(requireView().findViewById<AppCompatSeekBar>(R.id.sbPodCast).progress,
                            durationMs)
                    if (hasDuration) {
                        MediaControllerCompat.getMediaController(requireActivity())
                            .transportControls
                            .seekTo(destination)
                    }
                }
            })
    }

    private fun scheduleProgressTimer() {
        val position = playbackState?.position ?: 0L
        val timeMs = playbackState?.bufferedPosition ?: 0L
        // The timer starts only when the last known state is STATE_PLAYING and the buffered
        // position is not below the position. Any running timer is disposed first, so at most one ticks.
        if ((playbackState?.state == PlaybackStateCompat.STATE_PLAYING) && timeMs >= position) {
            progressTimer?.dispose()
            // The first tick comes one second after subscribing, and observeOn moves each tick to
            // the main thread because updateProgress touches views.
            progressTimer = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(data: Long) {
                        updateProgress()
                    }

                })
        }
    }

    /**
     * Scales progress to milliseconds as progress × duration ÷ max; since max equals the duration,
     * the result is the progress itself, e.g. 90000 × 180000 ÷ 180000 = 90000.
     */
    private fun progressToPosition(progress: Int, durationMs: Long): Long {
        // -9223372036854775807 marks an unset duration
        return if (durationMs == -9223372036854775807L) {
            0
        } else progress * durationMs / requireView().findViewById<AppCompatSeekBar>(R.id.sbPodCast).max
    }


    /**
     * Sends the PREPARE action with the current podCastData, started as a foreground service;
     * nothing is sent when the fragment is detached.
     */
    private fun startPodCastService() {
        activity?.let {
            val previewIntent = Intent(it, PodCastService::class.java)
            previewIntent.putExtra("POD_CAST_DATA", podCastData)
            previewIntent.action = "com.ralravel.znews.action.PREPARE"
            ContextCompat.startForegroundService(it, previewIntent)
        }
    }

    private fun formatTime(timeMillisecond: Long): String {
        val timeMs = if (timeMillisecond == -9223372036854775807L) 0L else timeMillisecond
        // Adding 500 rounds to the nearest second. For example, 3725400 ms gives 3725 s, so 5 s, 2
        // min and 1 h, printed as "1:02:05"; 65400 ms gives 65 s, printed as "01:05" with no hour
        // field.
        val totalSeconds = (timeMs + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        // Formatter appends to the shared builder, so without this reset every result would also
        // hold the earlier strings.
        formatBuilder.setLength(0)
        return if (hours > 0) formatter.format("%d:%02d:%02d", hours, minutes, seconds)
            .toString() else formatter.format("%02d:%02d", minutes, seconds).toString()
    }

    private fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        if (metadata == null) {
            return
        }
        durationMs = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        // A missing or non-positive duration disables the controls and leaves the seek bar and
        // labels unchanged.
        if (durationMs <= 0) {
            hasDuration = false
            return
        } else {
            hasDuration = true
            val pbProgress: AppCompatSeekBar = requireView().findViewById(R.id.sbPodCast)
            // The max is the duration in milliseconds narrowed to Int, which keeps updateProgress
            // able to write the position straight in as progress.
            pbProgress.max = durationMs.toInt()
            val tvCurrentTime: TextView = requireView().findViewById(R.id.tvCurrentTimePodCast)
            tvCurrentTime.text = getString(R.string.time_zero_pod_cast)
            val tvTimeDuration: TextView = requireView().findViewById(R.id.tvDurationPodCast)
            tvTimeDuration.text =
                getString(R.string.duration_time_pod_cast, formatTime(durationMs))
            updateProgress()
        }
    }

    /**
     * Resets and pauses the current session before swapping in the new item, then asks the service
     * to prepare it; hasDuration is not checked here.
     */
    fun playArticle(article: Article2, sourceUrl: String) {
        stopProgressTimer()
        MediaControllerCompat.getMediaController(requireActivity())
            .transportControls
            .seekTo(0)
        MediaControllerCompat.getMediaController(requireActivity())
            .transportControls
            .pause()
        podCastData = CategoryItem(article, sourceUrl)
        startPodCastService()
    }

    fun applyTheme(isDarkMode: Boolean) {
        this.isDarkMode = isDarkMode
        // Nothing is restyled while the fragment is detached, but isDarkMode is still stored, and
        // updatePlayIcon uses it for later icon swaps.
        context?.let {
            if (isDarkMode) {
                requireView().findViewById<LinearLayout>(R.id.containerPodCast)?.setBackgroundColor(
                    ContextCompat.getColor(
                        it,
                        R.color.pod_cast_bg_dark
                    )
                )
                DrawableCompat.setTint(
                    requireView().findViewById<ImageView>(R.id.ivPrev5sPodCast).drawable,
                    ContextCompat.getColor(it, R.color.pod_cast_icon_dark)
                )
                DrawableCompat.setTint(
                    requireView().findViewById<ImageView>(R.id.ivPlayPodCast).drawable,
                    ContextCompat.getColor(it, R.color.pod_cast_icon_play_dark)
                )
                DrawableCompat.setTint(
                    requireView().findViewById<ImageView>(R.id.ivNext5sPodCast).drawable,
                    ContextCompat.getColor(it, R.color.pod_cast_icon_dark)
                )
                requireView().findViewById<TextView>(R.id.tvCurrentTimePodCast)?.setTextColor(
                    ContextCompat.getColor(it, R.color.pod_cast_text_time_dark)
                )
                requireView().findViewById<TextView>(R.id.tvDurationPodCast)?.setTextColor(
                    ContextCompat.getColor(it, R.color.pod_cast_text_time_dark)
                )
            } else {
                requireView().findViewById<LinearLayout>(R.id.containerPodCast)?.setBackgroundColor(
                    ContextCompat.getColor(it, R.color.pod_cast_bg_light)
                )
                DrawableCompat.setTint(
                    requireView().findViewById<ImageView>(R.id.ivPrev5sPodCast).drawable,
                    ContextCompat.getColor(it, R.color.pod_cast_icon_light)
                )
                DrawableCompat.setTint(
                    requireView().findViewById<ImageView>(R.id.ivPlayPodCast).drawable,
                    ContextCompat.getColor(it, R.color.pod_cast_icon_play_light)
                )
                DrawableCompat.setTint(
                    requireView().findViewById<ImageView>(R.id.ivNext5sPodCast).drawable,
                    ContextCompat.getColor(it, R.color.pod_cast_icon_light)
                )
                requireView().findViewById<TextView>(R.id.tvCurrentTimePodCast)?.setTextColor(
                    ContextCompat.getColor(it, R.color.pod_cast_text_time_light)
                )
                requireView().findViewById<TextView>(R.id.tvDurationPodCast)?.setTextColor(
                    ContextCompat.getColor(it, R.color.pod_cast_text_time_light)
                )
            }
        }
    }

    /**
     * A freshly loaded drawable carries no tint, so the tint from applyTheme is applied again for
     * the current isDarkMode after every swap.
     */
    private fun updatePlayIcon(isPlay: Boolean) {
        if (isPlay) {
            requireView().findViewById<ImageView>(R.id.ivPlayPodCast)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.exo_controls_pause
                    )
                )
        } else {
            requireView().findViewById<ImageView>(R.id.ivPlayPodCast)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.exo_controls_play
                    )
                )
        }
        if (isDarkMode) {
            DrawableCompat.setTint(
                requireView().findViewById<ImageView>(R.id.ivPlayPodCast).drawable,
                ContextCompat.getColor(requireContext(), R.color.pod_cast_icon_play_dark)
            )
        } else {
            DrawableCompat.setTint(
                requireView().findViewById<ImageView>(R.id.ivPlayPodCast).drawable,
                ContextCompat.getColor(requireContext(), R.color.pod_cast_icon_play_light)
            )
        }
    }

    private fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        if (state == null) {
            return
        }
        // States not listed, such as connecting or skipping, leave playbackState, the icon and the
        // timer as they were.
        when (state.state) {
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE -> {
                playbackState = state
                updatePlayIcon(false)
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                // After an error, the first STATE_PLAYING updates the stored state and the icon
                // but starts no timer; ticking waits for the next STATE_PLAYING.
                if (playbackState == null || playbackState!!.state != PlaybackStateCompat.STATE_ERROR) {
                    playbackState = state
                    scheduleProgressTimer()
                }
                playbackState = state
                updatePlayIcon(true)
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                playbackState = state
                // The icon is left as it was while buffering; only ticking stops, so the thumb
                // holds its place until playing resumes.
                stopProgressTimer()
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                playbackState = state
                stopProgressTimer()
                updatePlayIcon(false)
                // One final refresh puts the thumb and label at the exact paused position, since
                // the timer no longer runs.
                updateProgress()
            }
            PlaybackStateCompat.STATE_ERROR -> {
                playbackState = state
                stopProgressTimer()
                updatePlayIcon(false)
            }
        }
    }

    private fun updateProgress() {
        playbackState
            ?: return
        // Returns early without a known duration or during a drag, so timer ticks change nothing
        // in those cases.
        if (durationMs <= 0 || isSeeking) {
            return
        }
        var currentPosition: Long = playbackState!!.position
        if (playbackState!!.state == PlaybackStateCompat.STATE_PLAYING) {
            val timeDiff =
                SystemClock.elapsedRealtime() - playbackState!!.lastPositionUpdateTime
            val speed = playbackState!!.playbackSpeed
            // While playing, the stored value is extended by the speed times the milliseconds since the
            // last position update.
            // For example, 1.0 × 2500 adds 2500 ms.
            currentPosition += (speed * timeDiff).toLong()
        }
        // Progress is the position in milliseconds, because the seek bar max was set to
        // durationMs, and the label converts it back through progressToPosition.
        val progress = currentPosition.toInt()
        requireView().findViewById<AppCompatSeekBar>(R.id.sbPodCast).progress = progress
        requireView().findViewById<TextView>(R.id.tvCurrentTimePodCast).text =
            formatTime(progressToPosition(requireView().findViewById<AppCompatSeekBar>(R.id.sbPodCast).progress,
                durationMs))
    }

    override fun onStart() {
        super.onStart()
        // Connecting leads to onConnected, which binds the controller and sends the prepare intent
        // each time the fragment starts.
        mediaBrowser?.connect()
    }

    override fun onStop() {
        super.onStop()
        // Ticking restarts through connectToken when onStart reconnects the browser.
        stopProgressTimer()
        mediaBrowser?.disconnect()
        // The activity's controller is unregistered only if one was set by connectToken, so
        // stopping before a connection completes does not touch a null controller.
        if (MediaControllerCompat.getMediaController(requireActivity()) != null) {
            MediaControllerCompat.getMediaController(requireActivity())
                .unregisterCallback(controllerCallback)
        }
    }

    override fun onDestroy() {
        // Ensures no interval outlives the fragment, even if onStop did not already dispose it.
        stopProgressTimer()
        super.onDestroy()
    }
}
