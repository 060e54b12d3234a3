/*
 * Wraps an ExoPlayerCore player behind the BasePlayer2 interface. initialize builds the bandwidth
 * meter, the data-source factories, the track selector and the player, in that order.
 * setDataSource or openRequest then turns a URI into an HLS or progressive MediaSourceBase, merged
 * with any subtitle sources, and prepare starts it. Prepare and seek calls made before the source
 * is ready are queued as pendingPrepare and pendingSeek. Playback errors go from eventLogger to
 * PlayerErrorHandler, which saves or resets the position and asks handleError whether to retry,
 * either in place or by rebuilding the factories and reopening the source. The TextureView's
 * SurfaceTexture is kept across view changes and handed to the player, and release tears
 * everything down and paints the last surface black.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.android.exoplayer2.Format;
import com.quadeno.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.quadeno.zalo.zmediaplayer.ui.AspectRatioTextureView;
import com.quadeno.zalo.zmediaplayer.ui.ZSurfaceView;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import androidx.core.content.ContextCompat;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Registers itself as the TextureView's SurfaceTextureListener in setupTextureView, so the surface
 * lifecycle callbacks near the end of the class arrive here.
 */
@TargetApi(16)
public class ExoPlayerImp extends BasePlayer2 implements TextureView.SurfaceTextureListener {

    /**
     * Monitor used only by registerErrorHandler, so errorHandler is created once even if two
     * threads register at the same time.
     */
    public final Object lock = new Object();
    public PlayerErrorHandler errorHandler;
    public ExoPlayerCore player;
    public PowerManager.WakeLock wakeLock;
    /**
     * Filled by saveState. A windowIndex of -1, set by resetPosition, tells retry that there is no
     * saved window to seek back to.
     */
    public int windowIndex;
    public long savedPosition;
    public Timeline.Window windowHolder;
    /**
     * Opened only for local sources in setDataSource. getDuration reads the first track's duration
     * from it when the player cannot report one.
     */
    public MediaExtractor mediaExtractor;
    public MediaSourceBase mediaSource; // Current source for player
    // States flag
    public boolean sourceReady;
    public boolean prepared;
    public String cacheKey;
    /**
     * Set by onSurfaceTextureDestroyed and cleared by release. setupTextureView reattaches the
     * remembered SurfaceTexture only while this is true.
     */
    public boolean surfaceAvailable;
    /**
     * True when a view was set up with no texture to use yet. setSurface and
     * onSurfaceTextureDestroyed clear it once a texture reaches the player or the view.
     */
    public boolean pendingSurfaceTexture;
    /**
     * Both are held weakly, so this player does not keep the view or its texture alive after the
     * UI drops them.
     */
    public WeakReference<AspectRatioTextureView> textureViewRef;
    public WeakReference<SurfaceTexture> surfaceTextureRef;

    /**
     * While true, getDataSourceFactory and createDataSourceFactory return the plain HTTP factory
     * instead of the OkHttp and caching chain. tryRetry sets it and retryPlayback clears it.
     */
    public boolean retrying = false;
    /**
     * retryCount counts retries for the current URI and goes back to 0 only when setDataSource
     * sees a different URI. With maxRetries 3, tryRetry allows two retries and gives up on the
     * third error.
     */
    public int retryCount = 0, maxRetries = 3;

    public PlayerBandwidthMeter bandwidthMeter;
    public CacheListener cacheListener;
    public BandwidthListener bandwidthListener;
    public HttpSources.HttpSourceFactoryBase defaultHttpFactory;
    public String[] userAgentParts;
    public OkHttpClient okHttpClient;
    public HttpSources.HttpSourceFactoryBase okHttpFactory;
    public LoggingInterceptor loggingInterceptor;
    /**
     * Data source factories for progressive, HLS and local sources
     */
    public DataSourceFactories.DataSourceFactory dataSourceFactory, hlsSourceFactory, cachedDataSourceFactory;
    /**
     * Recomputed on every setDataSource. It selects the extractor duration fallback, local-only
     * player states and which byte counter BandwidthListener reports.
     */
    public boolean isLocalSource = false;
    public PlayerEventListener playerListener;
    public String deviceModel, androidId;
    public Handler mainHandler;

    public PlayerLoadControl loadControl;
    public DefaultTrackSelector trackSelector;

    /**
     * Undoes attachListeners and ends the eventLogger session. It does nothing when player is
     * null, so release calls it before nulling the player.
     */
    public void detachListeners() {
        if (player == null) return;
        eventLogger.setErrorListener(null);
        eventLogger.endSession();
        eventLogger.clearListeners();
        player.removeListener(eventLogger);
        player.setVideoDebugListener(null);
        player.setAudioDebugListener(null);
        player.removeAnalyticsListener(eventLogger);
    }

    /**
     * Posts the read onto the main looper because LoggingInterceptor calls this from the network
     * thread. The position is captured when the post runs, not when the error happened.
     */
    public final void postSaveState() {
        if (player == null) return;
        try {
            mainHandler.post(this::saveState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveState() {
        if (player != null) {
            windowIndex = player.getCurrentWindowIndex();
            // Negative positions are stored as 0, so a later seek never receives a negative value.
            savedPosition = Math.max(0, player.getCurrentPosition());
        }
    }

    /**
     * The position is cleared to the same sentinel that getDuration treats as an unknown time.
     */
    public final void resetPosition(){
        windowIndex = -1;
        savedPosition = -9223372036854775807L;
    }
    @Override
    public void setSubtitleListener(PlaybackListener listener) {

    }

    /**
     * Set data source meta data
     *
     * @param uri    Data source
     * @param tracks External tracks
     */
    public final void setDataSource(String uri, MediaTrack[] tracks) {
        // The scheme and path are read from the parsed URI, while the raw string is what gets
        // compared with sourceUri and stored.
        Uri parsed = Uri.parse(uri);
        isLocalSource = PlayerUtil.isLocalFileUri(parsed);
        //noinspection ConstantConditions
        if (sourceUri == null || !sourceUri.equals(uri)) {
            //If Uri is different, reset all counters and stats
            retrying = false;
            retryCount = 0;
            resetPosition();
            resetSession();
        }

        try {
            // Any previous extractor is released first, so at most one is open at a time and a
            // remote source leaves none behind.
            if (mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }

            if (isLocalSource) {
                mediaExtractor = new MediaExtractor();
                String scheme = parsed.getScheme();
                File file = new File(scheme != null && scheme.equals(ContentResolver.SCHEME_FILE)
                        ? parsed.getPath() : uri);
                Uri fileUri = Uri.fromFile(file);
                mediaExtractor.setDataSource(appContext, fileUri, null);
                PlaybackTracker.getInstance().sendObject(12294, file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Failures opening the extractor are only printed. The source still opens, and
            // getDuration simply has no fallback.
            e.printStackTrace();
        }

        sourceUri = uri;
        this.tracks = tracks;
        try {
            String ua;
            // The user-agent parts are fetched once and cached. Both parts are concatenated for
            // the tracker, and part 1 also becomes the Referer header in the HTTP factories.
            if (userAgentParts != null) ua = userAgentParts[0];
            else {
                userAgentParts = NetUtils.getUserAgentParts(appContext);
                ua = userAgentParts[0];
            }
            PlaybackTracker.getInstance().sendObject(12305,
                    ua + userAgentParts[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The device model is looked up only if initialize did not already set it. androidId comes
        // from initialize, so it is null if that has not run.
        if (TextUtils.isEmpty(deviceModel)) deviceModel = NetUtils.getDeviceModel(appContext);
        PlaybackTracker.getInstance().sendObject(12292, deviceModel);
        PlaybackTracker.getInstance().sendObject(12307, androidId);
        PlaybackTracker.getInstance().sendObject(12304, null);
    }

    /**
     * Local file URIs get the lazily built cached factory from createCachedDataSourceFactory.
     * Everything else uses the dataSourceFactory built by rebuildDataSourceFactories.
     */
    public final DataSourceFactories.DataSourceFactory selectDataSourceFactory(Context context) {
        // Not support cache for offline track
        if (PlayerUtil.isLocalFileUri(Uri.parse(sourceUri))) {
            if (cachedDataSourceFactory == null)
                cachedDataSourceFactory = createCachedDataSourceFactory(context);
            return cachedDataSourceFactory;
        }

        return dataSourceFactory;
    }

    public void openRequest(final Context appContext,
                            final SourceRequest request,
                            final MediaTrack[] tracks) {
        /*
         * Sources of type 8 are opened directly as HLS,
         * other sources are resolved by the request first
         */
        this.appContext = appContext.getApplicationContext();
        // Type 8 builds the HLS source synchronously, marks it ready, and does not call
        // onSourceReady.
        if(request.type == 8) {
            Uri uri = Uri.parse(request.url);
            setDataSource(uri.toString(), tracks);
            // Open source
            cacheKey = TextUtils.isEmpty(request.cacheKey) ? null : request.cacheKey;
            final HlsSources.HlsMediaSourceFactory hlsMediaSourceFactory = new HlsSources.HlsMediaSourceFactory(hlsSourceFactory);
            hlsMediaSourceFactory.setCacheKey(cacheKey);
            hlsMediaSourceFactory.setExtractorFactory(new HlsExtractors());
            mediaSource = hlsMediaSourceFactory.createMediaSource(uri);
            // The event listener is attached to the bare source before attachSubtitles wraps it in
            // a MergedMediaSource.
            mediaSource.addEventListener(mainHandler, eventLogger);
            mediaSource = attachSubtitles(appContext, mediaSource, tracks);
            sourceReady = true;
            prepared = false;

        } else {
            // Every other type resolves asynchronously. onReady repeats the whole open sequence
            // and ends with onSourceReady, and onError only reports through eventLogger and the
            // logger.
            request.resolve(new SourceRequest.SourceCallback() {
                @Override
                public void onError() {
                    eventLogger.reportError(null);
                    Logger.error("ExoPlayerImp", new UnknownSourceException());
                }

                @Override
                public void onReady() {
                    try {
                        Uri uri = Uri.parse(request.url);
                        ExtractorFactory extractorFactory = new DefaultExtractorFactory();

                        setDataSource(uri.toString(), tracks);
                        // Open source
                        mediaSource = buildMediaSource(appContext, uri, extractorFactory, request.cacheKey);
                        mediaSource = attachSubtitles(appContext, mediaSource, tracks);
                        cacheKey = TextUtils.isEmpty(request.cacheKey) ? null : request.cacheKey;

                        Metrics.getInstance().setSourceInfo(request.sourceInfo);

                        sourceReady = true;
                        prepared = false;
                        // Raised only after sourceReady is true, so a prepare queued earlier finds
                        // the source usable.
                        onSourceReady();
                    } catch (Exception e) {
                        eventLogger.reportError(null);
                        e.printStackTrace();
                    }
                }
            });
            // Let request prepare in background
            // This time we just return and delay open sources when player prepared
            sourceReady = request.ready;
            prepared = false;
        }
    }

    @Override
    public void setDataSource(Context appContext, Uri uri, MediaTrack[] tracks, String cacheKey) {
        // URIs with a recognised YouTube id go through YoutubeSource, whose readiness then decides
        // sourceReady.
        if (NetUtils.getYoutubeId(uri.toString()) != null) {
            SourceRequest request = new YoutubeSource(appContext, uri);
            request.cacheKey = cacheKey;
            openRequest(appContext, request, tracks);

            sourceReady = request.ready;
            prepared = false;
        } else {
            // Other URIs are wrapped in a type-0 SourceRequest and so take the resolve path in
            // openRequest.
            openRequest(appContext,
                    new SourceRequest(0, 0, uri.toString(), "", cacheKey),
                    tracks);

            // Afterwards sourceReady is forced to true, overriding the request.ready value that
            // openRequest stored.
            sourceReady = true;
            prepared = false;
        }
    }

    public final MediaSourceBase buildMediaSource(Context appContext, Uri uri,
                                                  ExtractorFactory extractorFactory, String cacheKey) {
        Logger.info("buildMediaSource", "Cache key: " + cacheKey + "\nUri: " + uri.toString());
        this.appContext = appContext.getApplicationContext();
        // The type comes only from the last path segment. 2 builds an HLS source, 3 a progressive
        // one, and any other value throws IllegalStateException.
        int type = NetUtils.inferContentType(uri.getLastPathSegment());
        MediaSourceBase mediaSource;
        switch (type) {
            case 2: {
                HlsSources.HlsMediaSourceFactory hlsMediaSourceFactory = new HlsSources.HlsMediaSourceFactory(hlsSourceFactory);
                hlsMediaSourceFactory.setCacheKey(cacheKey);
                hlsMediaSourceFactory.setExtractorFactory(new HlsExtractors());
                mediaSource = hlsMediaSourceFactory.createMediaSource(uri);
                mediaSource.addEventListener(mainHandler, eventLogger);
                break;
            }
            case 3: {
                if (PlayerUtil.isLocalFileUri(uri)
                        && uri.getScheme() == null) {
                    // Fix for offline track
                    uri = Uri.fromFile(new File(uri.toString()));
                }
                ProgressiveSources.ProgressiveSourceFactory factory =
                        new ProgressiveSources.ProgressiveSourceFactory(selectDataSourceFactory(appContext));
                factory.setCacheKey(cacheKey);
                factory.setExtractorFactory(extractorFactory);
                mediaSource = factory.createMediaSource(uri);
                mediaSource.addEventListener(mainHandler, eventLogger);
                break;
            }
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

        return mediaSource;
    }

    /**
     * Returns the input unchanged when there are no tracks. Otherwise slot 0 holds the main source
     * and track i goes to slot i + 1 of a MergedMediaSource.
     */
    public final MediaSourceBase attachSubtitles(Context appContext, //Currently support srt (x-subrip), lrc (lrc) only
                                                 MediaSourceBase mediaSource,
                                                 MediaTrack[] tracks) {
        if (tracks == null || tracks.length == 0) return mediaSource;
        MediaSourceBase[] sources = new MediaSourceBase[tracks.length + 1];
        sources[0] = mediaSource;
        for (int i = 0; i < tracks.length; i++) {
            MediaTrack track = tracks[i];
            String type = "";
            try {
                // The extension is the text after the last dot: "/subs/a.lrc" gives "lrc". A path
                // with no dot yields the whole path, and a failure leaves type as "".
                type = track.uri.getPath();
                if (!TextUtils.isEmpty(type))
                    type = type.substring(type.lastIndexOf(".") + 1,
                            type.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // LRC is chosen if either the extension or the track's format says "lrc". Every other
            // track is treated as SubRip.
            if (type.equals("lrc") || track.format.equals("lrc")) {
                type = "application/lrc";
            } else type = "application/x-subrip";
            Logger.debug("ExoPlayerImp", "Sub type: " + type);
            Format format = Format.createTextSampleFormat(track.id, type,
                    2, track.id);
            boolean isLocal = PlayerUtil.isLocalFileUri(track.uri);
            // Local subtitle files share the lazily created cached factory with
            // selectDataSourceFactory. Remote ones use dataSourceFactory.
            if (isLocal && cachedDataSourceFactory == null) {
                cachedDataSourceFactory = createCachedDataSourceFactory(appContext);
            }
            sources[i + 1] = new SubtitleMediaSource(track.uri,
                    isLocal ? cachedDataSourceFactory : dataSourceFactory, format, -9223372036854775807L);
        }

        return new MergedMediaSource(sources);
    }

    @Override
    public void setSurfaceView(ZSurfaceView uiView) {
    }

    /**
     * Set window instance
     *
     * @param view Texture view or its container
     */
    @Override
    public void setupTextureView(Context context, View view, int inflater, int mainId) {
        // A previously stored TextureView is detached from its old parent first. Its parent's
        // width is pinned to the current measured width before removal.
        AspectRatioTextureView oldTextureView = textureViewRef == null ? null : textureViewRef.get();
        if (oldTextureView != null) {
            // If we store TextureView from client, we detach it from its current parent to reuse
            // Because previous parent can be different from current
            ViewGroup oldParent = (ViewGroup) oldTextureView.getParent();
            if (oldParent != null) {
                oldParent.getLayoutParams().width = oldParent.getWidth();
                oldParent.removeView(oldTextureView);
            }
        }

        AspectRatioTextureView textureView;
        ViewGroup parent = null;
        // Accepts either the texture view itself or a container in which it is looked up by
        // mainId.
        if (view instanceof AspectRatioTextureView) {
            textureView = (AspectRatioTextureView) view;
        } else {
            if (!(view instanceof ViewGroup))
                throw new IllegalArgumentException("Given view is not compatible");

            parent = (ViewGroup) view;
            textureView = parent.findViewById(mainId);
        }

        // With no texture view in the container, a fresh one is inflated, or the stored one is
        // re-added. Both go in at index 0, so they draw beneath the other children.
        if (textureView == null) {
            if (oldTextureView == null) {
                // If we don't have TextureView to re-add, we need to get one
                try {
                    oldTextureView = (AspectRatioTextureView) ((LayoutInflater)
                            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(inflater, parent, false);
                    parent.addView(oldTextureView, 0);
                } catch (Exception ignored) {}
            } else {
                // We already had TextureView, simply re-add this one
                parent.addView(oldTextureView, 0);
                // After re-adding, the parent's width goes back to WRAP_CONTENT, undoing the pin
                // set when the view was detached.
                parent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            parent.requestLayout();
            textureView = oldTextureView;
        }

        textureView.setSurfaceTextureListener(this);
        SurfaceTexture surfaceTexture =
                surfaceTextureRef == null ? null : surfaceTextureRef.get();

        // Three cases: the view already has a surface, so the player gets it now. A remembered
        // texture is still usable, so it is put back on the view. Otherwise the surface is flagged
        // pending until a callback supplies one.
        if (textureView.hasSurface) {
            surfaceTexture = textureView.getSurfaceTexture();
            setSurface(surfaceTexture);
        } else if (surfaceTexture != null && surfaceAvailable) {
            textureView.setSurfaceTexture(surfaceTexture);
        } else {
            pendingSurfaceTexture = true;
        }

        // Both references are replaced, so a texture picked from the view in the first branch
        // becomes the remembered one.
        this.textureViewRef = new WeakReference<>(textureView);
        this.surfaceTextureRef = new WeakReference<>(surfaceTexture);
    }

    /**
     * A new Surface is wrapped around the texture on every call. Nothing happens before initialize
     * creates the player, and pendingSurfaceTexture stays set in that case.
     */
    public final void setSurface(SurfaceTexture surfaceTexture) {
        if (player == null || surfaceTexture == null) return;
        pendingSurfaceTexture = false;
        player.setVideoSurface(new Surface(surfaceTexture));
    }

    /**
     * Prepares the player with the current source, or queues the request until the source is ready
     */
    @Override
    public void prepare() {
        // Without a player the call is dropped, not queued. Without a ready source it is stored as
        // pendingPrepare.
        if (player == null) return;
        if (!(mediaSource == null || !sourceReady)) {
            // Sets the shared PlaybackStatics counter back to 0 for the new session, as release
            // also does.
            PlaybackStatics.counter = 0;
            // Open source
            player.prepare(mediaSource);
            // Attach listener
            eventLogger.startSession();
            CacheRegistry.onPrepare();
            prepared = true;
            onPrepared();
        } else {
            pendingPrepare = MessageFactory.create(VideoPlayer2.PlayerAction.PREPARE, null);
        }
    }

    @Override
    public int getPlaybackState() {
        return player == null ? 0 : player.getPlaybackState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void setPlayWhenReady(boolean autoPlay) {
        if (player == null) return;
        player.setPlayWhenReady(autoPlay);
    }

    /**
     * Allow stopping player without release other objects
     */
    @Override
    public void stop() {
        // Reads the field once into a local before the null check and stop call.
        PlayerControl player = this.player;
        if (player != null) {
            player.stop();
        }
        setWakeLockHeld(false);
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * Stops the player and forgets the saved position, keeping the source.
     */
    @Override
    public void reset() {
        // Keeps the source and the factories; only a later retry sees the cleared position, which
        // makes it start without seeking.
        stop();
        resetPosition();
    }

    @Override
    public void seekTo(long millisecond) {
        if (player == null) return;

        // Seeks arriving before prepare has run on a ready source are stored as pendingSeek with
        // the target in milliseconds.
        if (mediaSource == null || !sourceReady || !prepared) {
            pendingSeek = MessageFactory.create(VideoPlayer2.PlayerAction.SEEK, millisecond);
        } else player.seekTo(millisecond);
    }

    //Buffering, buffer position same as seek to
    @Override
    public long getBufferedPosition() {
        return player == null ? 0 : player.getBufferedPosition();
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (player != null) {
            duration = player.getDuration();
        }
        // Duration unknown to the player, read it from the local file
        if (duration == -9223372036854775807L) {
            if (isLocalSource && mediaExtractor != null) {
                try {
                    long fileDuration = mediaExtractor.getTrackFormat(0).getLong(MediaFormat.KEY_DURATION);
                    // MediaFormat durations are in microseconds: 5,000,000 becomes 5000 ms.
                    // Non-positive results are ignored and the sentinel is returned.
                    fileDuration = fileDuration / 1000;
                    if (fileDuration > 0 && fileDuration < Long.MAX_VALUE) {
                        return fileDuration;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    @Override
    public VideoPlayer2.PlayerState getPlayerState() {
        // Local sources are seekable only when their duration is known
        if(player == null) return VideoPlayer2.PlayerState.UNKNOWN;
        if (isLocalSource) {
            // Local sources never report LIVE. With the extractor fallback they are NORMAL
            // whenever any duration is known.
            return getDuration() > 0 ? VideoPlayer2.PlayerState.NORMAL : VideoPlayer2.PlayerState.UNKNOWN;
        }
        Timeline timeline = player.getCurrentTimeline();
        boolean windowSeekable = false; //Not seekable -> treated as live
        if (timeline != null && !timeline.isEmpty()) {
            // The window is read into the reused windowHolder. An empty or missing timeline counts
            // as not seekable and is reported as LIVE.
            timeline.getWindow(player.getCurrentWindowIndex(), windowHolder);
            windowSeekable = windowHolder.isSeekable;
        }
        return windowSeekable ? VideoPlayer2.PlayerState.NORMAL
                : VideoPlayer2.PlayerState.LIVE;
    }

    @Override
    public void setWakeMode(Context context, int flag) {
        // A lock that was held is released and, after the new one is built, acquired again, so
        // changing the flags does not drop an active hold.
        boolean isHeld = false;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                isHeld = true;
                wakeLock.release();
            }
            wakeLock = null;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(flag | PowerManager.ON_AFTER_RELEASE, ExoPlayerImp.class.getName());
        // Without reference counting, one release undoes any number of acquires, which
        // setWakeLockHeld relies on by checking isHeld.
        wakeLock.setReferenceCounted(false);
        if (isHeld) wakeLock.acquire();
    }

    @Override
    public Object getInternalPlayer() {
        return player;
    }

    @Override
    public void setRepeatMode(int level) {
        if (player != null) player.setRepeatMode(level);
    }

    @Override
    public PlayerException getPlaybackError() {
        return player == null ? null : player.getPlaybackError();
    }

    @Override
    public void setVolume(float v) {
        if (player != null) player.setVolume(v);
    }

    @Override
    public boolean isMuted() {
        // Muted means the volume is within 1e-6 of zero. With no player this returns false.
        return player != null && Math.abs(player.getVolume() - 0.f) < 1.0E-6;
    }

    @Override
    public void mute() {
        if (player != null) player.setVolume(0f);
    }

    @Override
    public void unmute() {
        if (player != null) player.setVolume(1f);
    }

    @Override
    public void togglePlayPause() {
        if (player != null) {
            // The variable holds the new state, the opposite of the current one, and the wake lock
            // follows it.
            boolean was = !player.getPlayWhenReady();
            player.setPlayWhenReady(was);
            setWakeLockHeld(was);
        }
    }

    @Override
    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
        setWakeLockHeld(false);
    }

    @Override
    public void play() {
        if (player != null) player.setPlayWhenReady(true);
        setWakeLockHeld(true);
    }

    public void retryCurrent() {
        try {
            if (player != null) player.retry();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(Context context, Looper looper) {
        // config must be set before this call. mainHandler is created before the bandwidth meter,
        // which posts to it, and the meter before the factories that take it.
        this.appContext = context.getApplicationContext();
        //Must set configuration before init
        if(config == null)
            throw new IllegalArgumentException("Config must be set first!!");
        playerName = config.getPlayerName();
        mainHandler = new Handler(Looper.getMainLooper());
        bandwidthMeter = createBandwidthMeter();
        rebuildDataSourceFactories();

        // Adaptive track selection uses the same bandwidth meter that the HTTP factories report
        // into.
        AdaptiveSelection.Factory trackSelectionFactory = new AdaptiveSelection.Factory(bandwidthMeter, true);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        if(config.getRendererProvider() != null){
            config.getRendererProvider().apply();
        }
        loadControl = new PlayerLoadControl();
        if(config.getDrmProvider() != null){
            DrmListener listener = new DrmListener();
            // The DRM provider gets whichever HTTP factory getDataSourceFactory picks at this
            // moment: OkHttp unless a retry is in progress.
            config.getDrmProvider().init(getDataSourceFactory(appContext), mainHandler, listener);
        }
        PlayerRenderersFactory renderersFactory = new PlayerRenderersFactory(appContext, 1);

        // A looper passed by the caller wins. Otherwise PlayerUtil supplies one.
        player = PlayerFactory.newInstance(appContext, renderersFactory,
                trackSelector,
                loadControl, null, looper == null ? PlayerUtil.getLooper() : looper);

        windowHolder = new Timeline.Window();
        // Init analysis
        PlaybackTracker.getInstance().init(appContext);
        // Attach listeners
        registerErrorHandler();
        Logger.info("ExoPlayerImp", "init, main thread ? " + (Looper.myLooper() == Looper.getMainLooper()) + " ", player);
        // Write metrics
        deviceModel = NetUtils.getDeviceModel(appContext);
        // Cached here so setDataSource can send it with each new source.
        androidId = Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public final HttpSources.HttpSourceFactory getDataSourceFactory(Context context) {
        // Both branches reuse a factory built once and then cached. A retry switches to the plain
        // HTTP stack instead of OkHttp.
        return retrying ? (HttpSources.HttpSourceFactory) createHttpDataSourceFactory(context)
                : (HttpSources.HttpSourceFactory) createOkHttpDataSourceFactory(context);
    }

    @Override
    public void release() {
        // Listeners are detached while player is still set, since detachListeners does nothing
        // once it is null.
        resetSession();
        detachListeners();
        // Reset counters
        Counters.counter = 0;
        PlaybackStatics.counter = 0;
        if (player != null) {
            player.release();
            Logger.info("ExoPlayerImp", "release, main thread ? " + (Looper.myLooper() == Looper.getMainLooper()) + " ", player);
            Logger.info("ExoPlayerImp", "All listener in eventLogger: "+eventLogger.getListeners().size());
            player = null;
            trackSelector = null;
        }
        Logger.info("ExoPlayerImp", "All listener in eventLogger: "+eventLogger.getListeners().size());
        setWakeLockHeld(false);
        // The last texture is painted black with clearSurface, after the player was released and
        // nulled.
        if(textureViewRef != null){
            AspectRatioTextureView textureView = textureViewRef.get();
            if(textureView != null && textureView.getSurfaceTexture() != null) clearSurface(textureView.getSurfaceTexture());
         }

        // The listeners are nulled together with the meter, so the next initialize makes a new
        // BandwidthListener through createBandwidthMeter.
        if(bandwidthMeter != null){
            bandwidthMeter.release();
            bandwidthMeter = null;
            bandwidthListener = null;
            cacheListener = null;
        }

        // Both flags are cleared, so a later setupTextureView treats any remembered texture as
        // unusable and waits for a fresh one.
        surfaceAvailable = false;
        pendingSurfaceTexture = false;
        try {
            if (mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            playerListener = null;
            loggingInterceptor = null;
            PlaybackTracker.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("release", "Finish !");
    }

    @Override
    public boolean isPlaying() {
        // Playing means play-when-ready is on and the player reports state 3 or 2.
        return player != null && player.getPlayWhenReady()
                && (player.getPlaybackState() == 3
                || player.getPlaybackState() == 2);
    }

    public final void setWakeLockHeld(boolean wakeLockHeld) {
        // The isHeld checks make repeated calls harmless. Nothing happens before setWakeMode has
        // built a lock.
        if (wakeLock != null) {
            if (wakeLockHeld && !wakeLock.isHeld()) wakeLock.acquire();
            else if (!wakeLockHeld && wakeLock.isHeld()) wakeLock.release();
        }
    }

    @Override
    public void onViewSizeChanged(int width, int height) {
        Metrics.getInstance().setVideoHeight(height);
    }

    public final boolean isNonRetryable(PlayerException error){
        // When this error occurs, the current position is reset before retrying
        if(error.type != 0) return false;
        for (Throwable t = error.getSourceException(); t != null; t = t.getCause()) {
            if(t instanceof NonRetryableException) return true;
        }

        return false;
    }

    public final boolean handleError(Exception e) {
        // Returns true only when tryRetry scheduled a retry. Connection and DNS failures are
        // retried in place with player.retry, without reopening the source.
        if(e == null) return false;
        String msg = e.getMessage();
        boolean shouldReset = true;
        //Cannot connect and cannot resolve
        if(msg != null
                && (msg.startsWith("Unable to connect")
                || msg.startsWith("Unable to resolve"))) return tryRetry(!shouldReset);
        Throwable base_throwable = e.getCause();
        if (base_throwable != null) Logger.info("handleBeforeThrow", base_throwable);
        // Cause checks apply only to PlayerException with a cause. Invalid cache data, "Top bit
        // not zero" stream corruption and the response codes below lead to a full reopen.
        if (base_throwable != null && e instanceof PlayerException) {
            if (msg == null) msg = base_throwable.getMessage();
            if (base_throwable instanceof InvalidCacheException)
                return tryRetry(shouldReset);
            else if (base_throwable instanceof ExtractorHelper.CorruptStreamException) {
                String causeMessage = base_throwable.getMessage();
                if (causeMessage != null && causeMessage.contains("Top bit not zero"))
                    return tryRetry(shouldReset);
            } else if (base_throwable instanceof HttpSources.InvalidResponseException) {
                int c = ((HttpSources.InvalidResponseException) base_throwable).responseCode;
                PlaybackTracker.getInstance().sendInt(12303, c);
                // Codes strictly between 400 and 500 end retries: 404 resets the session and
                // returns false. 400, 503 and other codes reopen the source.
                if (c <= 400 || c >= 500)
                    return tryRetry(shouldReset);
                else {
                    resetSession();
                    retrying = false;
                    return false;
                }
            }

            PlayerException exception = (PlayerException) e;

            // && binds tighter than ||: a non-retryable error, or a type-1 renderer error from a
            // DRM keys request, retries in place. Any other type-0 error reopens the source.
            if(isNonRetryable(exception)
                    ||  exception.type == 1
                    && exception.getRendererException() instanceof DrmKeysRequest.DrmKeysRequestException) return tryRetry(!shouldReset);
            else if(exception.type == 0) return tryRetry(shouldReset);
        }

        // A SourceReadException whose cause chain holds an EOFException also reopens the source.
        // Anything unmatched returns false.
        if (e instanceof HttpSources.SourceReadException) {
            Throwable cause = e.getCause();
            while (cause != null) {
                if(cause instanceof EOFException){
                    return tryRetry(shouldReset);
                }
                cause = cause.getCause();
            }
        }

        return false;
    }

    public final boolean tryRetry(boolean ignoredCacheData) {
        // With maxRetries 3: the first error makes the count 1 and retries, the second makes it 2
        // and retries, the third hits 3, resets the session and gives up.
        ++retryCount;
        if (retryCount == maxRetries) {
            resetSession();
            retrying = false;
            return false;
        } else if (retryCount < maxRetries) {
            retrying = true;
            // Re-open data source
            postRetry(ignoredCacheData);
            return true;
        }
        retrying = false;
        return false;
    }

    /**
     * The retry runs on the main looper. Without mainHandler nothing is posted, though tryRetry
     * has already reported success.
     */
    public final void postRetry(boolean mIgnoredCacheData) {
        Logger.debug("retryDataSource", "" + retryCount);
        if(mainHandler == null) return;
        mainHandler.post(() -> retryPlayback(mIgnoredCacheData));
    }

    private void retryPlayback(boolean ignoredCache) {
        if(player == null) return;
        if (ignoredCache) {
            long position = getCurrentPosition();
            // A position of -1 falls back to an in-place retry, without reopening.
            if (position == -1L) {
                retrying = false;
                player.retry();
            } else {
                stop();
                // retrying is still true here, so these factories use the plain HTTP stack for the
                // reopened source.
                rebuildDataSourceFactories();
                retrying = false;
                // The source is reopened with a null cache key. The URI is unchanged, so
                // retryCount and the session survive.
                setDataSource(appContext, Uri.parse(sourceUri), tracks, null);
                prepare();
                // Rebuilt again with retrying now false, so later sources get the normal OkHttp
                // and caching factories.
                rebuildDataSourceFactories();
                // If prepare has not marked the source prepared, this becomes pendingSeek and is
                // applied later.
                seekTo(position);
            }
        } else {
            retrying = false;
            player.retry();
        }
    }

    @Override
    public void retry() {
        Logger.debug("ExoPlayerImp", "Player retry");

        // Requires both an initialized player and an opened source. It reuses mediaSource rather
        // than building a new one.
        if (this.player == null || this.mediaSource == null) return;
        // Retry means stop old player first and open source again
        // Won't create new anymore

        boolean restore_state = windowIndex != -1;
        // The player is stopped first, then seeked to the window and position captured by
        // saveState, when one was saved.
        stop();
        if (restore_state) player.seekToWindow(windowIndex, savedPosition);

        play();
        // Playback is requested before the source is prepared again. The second argument is true
        // only when there was no saved window.
        player.prepareSource(mediaSource, !restore_state, false);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Remembers the new texture so setupTextureView can hand it to a later view, then gives it
        // to the player.
        surfaceTextureRef = new WeakReference<>(surface);
        setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The remembered texture is marked reusable, and if a view was waiting for one it is
        // attached to that view now.
        surfaceAvailable = true;
        AspectRatioTextureView textureView = textureViewRef == null ? null : textureViewRef.get();
        SurfaceTexture st = surfaceTextureRef == null ? null : surfaceTextureRef.get();
        if (st != null && pendingSurfaceTexture && textureView != null) {
            try {
                if(st != textureView.getSurfaceTexture()) textureView.setSurfaceTexture(st);
                pendingSurfaceTexture = false;
            } catch (Exception ignored) { }
        }
        // Keep the texture while it is still referenced
        return st == null ? true : false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Do nothing
    }

    public final DataSourceFactories.DataSourceFactory createHttpDataSourceFactory(Context context) {
        // Built once. The plain HTTP factory gets the user agent, the bandwidth meter, two 8000
        // values and true, with part 1 of the user agent as the Referer header.
        if (defaultHttpFactory == null) {
            if (userAgentParts == null) userAgentParts = NetUtils.getUserAgentParts(context);
            defaultHttpFactory = new DefaultHttpSourceFactory(
                    userAgentParts[0],
                    bandwidthMeter,
                    8000,
                    8000,
                    true);
            defaultHttpFactory.setRequestProperty("Referer", userAgentParts[1]);
        }
        return defaultHttpFactory;
    }

    public final DataSourceFactories.DataSourceFactory createOkHttpDataSourceFactory(Context context) {
        // The OkHttp client is built once, retrying on connection failure and passing every call
        // through the logging interceptor.
        if (okHttpClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.retryOnConnectionFailure(true);
            clientBuilder.addInterceptor(getLoggingInterceptor());
            okHttpClient = clientBuilder.build();
        }
        if (okHttpFactory == null) {
            if (userAgentParts == null) userAgentParts = NetUtils.getUserAgentParts(context);
            okHttpFactory = new OkHttpSourceFactory(okHttpClient, userAgentParts[0], bandwidthMeter);
            okHttpFactory.setRequestProperty("Referer", userAgentParts[1]);
        }
        return okHttpFactory;
    }

    public final Interceptor getLoggingInterceptor() {
        if (loggingInterceptor == null) loggingInterceptor = new LoggingInterceptor(this);
        return loggingInterceptor;
    }

    public final void clearSurface(SurfaceTexture sf) {
        // Builds a temporary EGL display, config, context and window surface on the texture,
        // clears it to opaque black, swaps once, then tears everything down in reverse order.
        if(sf == null) return;
        // Clear the texture to black
        EGL10 egl10 = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl10.eglInitialize(display, null);

        // Asks for an RGBA 8888 config that can render OpenGL ES 2.0.
        int[] configAttribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };

        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        egl10.eglChooseConfig(display, configAttribs, configs, configs.length,
                numConfigs);
        // Uses the first matching config without checking how many were found.
        EGLConfig config = configs[0];

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };

        EGLContext context = egl10.eglCreateContext(display, config,
                EGL10.EGL_NO_CONTEXT, contextAttribs);
        EGLSurface surface = egl10.eglCreateWindowSurface(display, config, sf,
                new int[]{
                        EGL10.EGL_NONE
                });
        // The context must be current on this thread with the texture's surface before the GLES20
        // clear applies to it.
        egl10.eglMakeCurrent(display, surface, surface, context);

        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        egl10.eglSwapBuffers(display, surface);
        egl10.eglDestroySurface(display, surface);
        // The context is unbound from the thread before it is destroyed and the display
        // terminated.
        egl10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        egl10.eglDestroyContext(display, context);
        egl10.eglTerminate(display);
    }

    public final PlayerBandwidthMeter createBandwidthMeter() {
        // The listener is created once and reused. The meter reports its events on mainHandler, so
        // initialize creates that handler first.
        if(bandwidthListener == null) bandwidthListener = new BandwidthListener(this);
        PlayerBandwidthMeter.Builder builder = new PlayerBandwidthMeter.Builder(appContext);
        builder.setEventListener(mainHandler, bandwidthListener);
        return builder.build();
    }

    public final DataSourceFactories.DataSourceFactory createDefaultDataSourceFactory(Context context) {
        // Wraps whichever HTTP factory getDataSourceFactory currently picks.
        return new CacheDataSourceFactory2(context, bandwidthMeter, getDataSourceFactory(context));
    }

    public final DataSourceFactories.DataSourceFactory createDataSourceFactory(PlaybackConfig playbackConfig, Context context, CacheEvents.CacheEventListener cacheEventListener) {
        CacheConfig2 cacheConfig = playbackConfig.getCacheConfig();
        // Precedence makes this "(cache explicitly disabled) or retrying". Either way caching is
        // skipped and the plain HTTP factory is returned.
        if (cacheConfig != null && !cacheConfig.isEnabled() || retrying)
            return createHttpDataSourceFactory(context);
        // A missing cache config falls back to the builder defaults. The resolved cache is stored
        // in mediaCache, so later rebuilds can reuse it.
        if (cacheConfig == null) cacheConfig = defaultCacheOptions();
        mediaCache = createCacheSource(cacheConfig, context, mediaCache).cache;
        // Encrypted caches get no CacheFileSink. Otherwise the sink is limited by the configured
        // maximum file size.
        CacheFileSink cacheFileSink = cacheConfig.isEncrypted() ? null : new CacheFileSink(mediaCache, cacheConfig.getMaxFileSize());
        long maxAge = cacheConfig.getMaxAge();
        return new CachingSourceFactory(mediaCache,
                getDataSourceFactory(context),
                new CacheKeyProvider(), cacheFileSink,
                2,
                cacheEventListener, maxAge, context);
    }

    /**
     * When the folder is already in use, an existing cache for the same absolute path is reused:
     * the registry's video cache, then its audio cache, then the caller's current one. Otherwise,
     * or if that check throws, a new FileMediaCache with a size-limited evictor is opened.
     */
    public static CacheConfig3 createCacheSource(CacheConfig2 cacheConfig, Context context, MediaCache currentCache) {
        if (cacheConfig == null) cacheConfig = defaultCacheOptions();
        File file = getCacheDir(cacheConfig, context);
        MediaCacheEvictor evictor = new MediaCacheEvictor(cacheConfig.getMaxCacheSize());
        try {
            // Reuse a cache that already holds this folder
            if (FileMediaCache.isFolderInUse(file)) {
                if (isValidCache(CacheRegistry.videoCache) && CacheRegistry.videoCache.path.equals(file.getAbsolutePath()))
                    return CacheRegistry.videoCache;
                if (isValidCache(CacheRegistry.audioCache) && CacheRegistry.audioCache.path.equals(file.getAbsolutePath()))
                    return CacheRegistry.audioCache;
                if (currentCache != null && currentCache.getPath() != null
                        && currentCache.getPath().equals(file.getAbsolutePath()))
                    return new CacheConfig3(currentCache, file.getAbsolutePath(), cacheConfig.getMaxFileSize(), cacheConfig.getMaxAge());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CacheConfig3(new FileMediaCache(file, evictor), file.getAbsolutePath(),
                cacheConfig.getMaxFileSize(), cacheConfig.getMaxAge());
    }

    public static CacheConfig2 defaultCacheOptions() {
        return new CacheConfig2.Builder().build();
    }

    public static File getCacheDir(CacheConfig2 cacheConfig, Context context) {
        // The configured directory is used only if it is non-empty and the write-storage
        // permission is not denied. Otherwise the cache lives in "fileCached" under the app's
        // cache dir.
        int permission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!TextUtils.isEmpty(cacheConfig.getDirectory()) && permission != PackageManager.PERMISSION_DENIED)
            return new File(cacheConfig.getDirectory());
        return new File(context.getCacheDir(), "fileCached");
    }

    public static boolean isValidCache(CacheConfig3 holder) {
        // A holder counts as valid only if it has a cache and a non-empty path, which
        // createCacheSource needs for its path comparison.
        return holder != null && holder.cache != null && !TextUtils.isEmpty(holder.path);
    }

    public final DataSourceFactories.DataSourceFactory createCachedDataSourceFactory(Context context) {
        return createDefaultDataSourceFactory(context);
    }

    public final void ensureCacheListener() {
        if (cacheListener == null) {
            cacheListener = new CacheListener();
        }
    }

    public final void rebuildDataSourceFactories() {
        // Builds two separate factory instances from the same config, one for progressive sources
        // and one for HLS, sharing one CacheListener.
        ensureCacheListener();
        dataSourceFactory = createDataSourceFactory(config, appContext, cacheListener);
        hlsSourceFactory = createDataSourceFactory(config, appContext, cacheListener);
        Logger.info("ExoPlayerImp", "buildDataSourceFactory: ", dataSourceFactory);
    }

    public void registerErrorHandler() {
        // Create the error handler only once
        synchronized (lock) {
            if(errorHandler == null)
                errorHandler = new PlayerErrorHandler(this);
        }

        // The error listener is wired before attachListeners, so errors reach PlayerErrorHandler
        // from the first event on.
        eventLogger.setErrorListener(errorHandler);
        attachListeners();
    }

    public final void attachListeners(){
        eventLogger.setTrackSelector(trackSelector);
        if (playerListener == null)
            playerListener = new PlayerEventListener(this);
        eventLogger.setEventListener(playerListener);
        if (player != null) {
            // The logger is removed before it is added again, so a repeated call re-registers it
            // instead of stacking a second registration.
            player.removeListener(eventLogger);
            player.addListener(eventLogger);
            player.setVideoDebugListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.addAnalyticsListener(eventLogger);
        }
    }

    /**
     * Holds the player weakly because the meter that owns this listener can outlive the player.
     */
    public static class BandwidthListener implements BandwidthEvents.Listener {

        public final WeakReference<ExoPlayerImp> playerRef;

        public BandwidthListener(ExoPlayerImp player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
            if (elapsedMs > 0) {
                // Normalises the sample to bytes per second with long arithmetic, e.g. 500,000
                // bytes in 500 ms gives 1,000,000. Samples with no elapsed time are dropped.
                float bytesPerSecond = elapsedMs != 1000 ? bytesTransferred * 1000L / elapsedMs : bytesTransferred;
                PlaybackTracker.getInstance().sendObject(12302, (long) bytesPerSecond);
            }
        }

        @Override
        public void onBytesTransferred(long bytesTransferred) {
            ExoPlayerImp Similar = playerRef.get();
            // Local sources and a player that is already gone are reported under different tracker
            // codes.
            if (Similar != null && Similar.isLocalSource)
                PlaybackTracker.getInstance().sendObject(12300, bytesTransferred);
            else
                PlaybackTracker.getInstance().sendObject(12301, bytesTransferred);
        }
    }

    /**
     * Stateless, so ensureCacheListener creates only one and it is shared by every factory.
     */
    public static class CacheListener implements CacheEvents.CacheEventListener {

        @Override
        public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
            PlaybackTracker.getInstance().sendObject(12300, cachedBytesRead);
        }

        @Override
        public void onCacheIgnored(int reason) {
            // Reason 0 is logged as an error, 1 as an unset length, and anything else as "?".
            Logger.debug("onCacheIgnored",
                    "Reason: "
                            + (reason == 0 ? "CACHE_IGNORED_REASON_ERROR" :
                            reason == 1 ? "CACHE_IGNORED_REASON_UNSET_LENGTH" : "?"));
        }
    }

    public static class LoggingInterceptor implements Interceptor {

        public final WeakReference<ExoPlayerImp> playerRef;

        public LoggingInterceptor(ExoPlayerImp player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            ExoPlayerImp player = playerRef.get();
            String originalUrl = request.url().toString();

            long t1 = System.currentTimeMillis();
            Response response = null;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                // Network failures save the playback position before the exception propagates, so
                // the error handler can restore it on retry.
                if (player != null)
                    player.postSaveState();
                throw e;
            }

            if (response == null) return response;

            int responseCode = response.code();
            long t2 = System.currentTimeMillis();

            String locationUrl = response.request().url().toString();
            // Only codes strictly between 400 and 500 are reported: both URLs in trimmed form, and
            // the headers on one line with ";" in place of newlines.
            if (responseCode > 400 && responseCode < 500) {
                try {
                    String e = NetUtils.trimUrl(originalUrl);
                    PlaybackTracker.getInstance().sendObject(12309, e);
                    e = NetUtils.trimUrl(locationUrl);
                    PlaybackTracker.getInstance().sendObject(12310, e);
                    e = response.headers().toString().replaceAll("\n", ";");
                    PlaybackTracker.getInstance().sendObject(12311, e);
                } catch (Exception ignored) {
                }
            }

            // The URLs and the elapsed time are sent only while the tracker reports isPaused().
            if (PlaybackTracker.getInstance().isPaused()) {
                PlaybackTracker.getInstance().sendObject(12294, originalUrl);
                PlaybackTracker.getInstance().sendObject(12293, locationUrl);
                PlaybackTracker.getInstance().sendObject(8199, t2 - t1);
            }

            return response;
        }

    }

    public static class PlayerEventListener extends BaseEntity {

        public final WeakReference<ExoPlayerImp> playerRef;

        public PlayerEventListener(ExoPlayerImp player) {
            super();
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onPlayerStateChanged(boolean ready, int state) {
            // The wake lock is released when the state is -1 or 4.
            if ((state == -1 || state == 4)
                    && playerRef.get() != null)
                playerRef.get().setWakeLockHeld(false);
        }

        @Override
        public void onCountChanged(int count) {
            // Copies the reported count into the player's count field, if the player still exists.
            if (playerRef.get() != null) playerRef.get().count = count;
        }

        @Override
        public void onPositionChanged(long position) {
            // Stores the position statically in PlayerLoadControl, shared by every player
            // instance.
            PlayerLoadControl.setLastPosition(position);
        }

        @Override
        public void onPlayerError(Exception error, int code) {
            Logger.info("onPlayerError", "Code: " + code);
            if (playerRef.get() != null) playerRef.get().setWakeLockHeld(false);
        }
    }

    public static class PlayerErrorHandler implements VideoPlayer2.PlayerErrorListener {

        public final WeakReference<ExoPlayerImp> playerRef;

        public PlayerErrorHandler(ExoPlayerImp player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public VideoPlayer2 getPlayer() {
            return getExoPlayer();
        }

        /**
         * With the player gone, the error is not handled. A non-retryable error clears the saved
         * position so the retry starts from scratch; any other error saves the position first.
         * handleError then decides whether a retry follows.
         */
        @Override
        public boolean onError(PlayerException e) {
            if (getExoPlayer() == null) return false;
            if(getExoPlayer().isNonRetryable(e)) getExoPlayer().resetPosition();
            else getExoPlayer().postSaveState();
            return getExoPlayer().handleError(e);
        }

        @Override
        public String getPlayerName() {
            return getExoPlayer() == null ? "" : getExoPlayer().playerName;
        }

        @Override
        public String getSourceUri() {
            return getExoPlayer() == null ? "" : getExoPlayer().sourceUri;
        }

        @Override
        public String getPlayerType() {
            return "exo_player";
        }

        /**
         * Every call re-reads the weak reference, so the result can become null between calls.
         */
        public final ExoPlayerImp getExoPlayer() {
            return playerRef.get();
        }
    }

    public void setPlaybackListenerView(ZSurfaceView view) {
    }
}
