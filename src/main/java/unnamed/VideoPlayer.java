/*
 * Plays one video through Android's MediaPlayer and shows subtitle cues fetched with OkHttp. A
 * source is resolved first, then openUri builds and prepares a new MediaPlayer, and onPrepared
 * replays any queued seek and starts playback if playWhenReady is set. The integer fields
 * playerState and targetState are read by the surface callbacks, isPrepared and getPlaybackState,
 * so each change to them is followed by notifyStateChanged for the event logger. Subtitles are
 * polled every 200 ms by progressTask on a Handler, and subtitleUrl acts as a token that lets late
 * download responses be dropped once the request is no longer current.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.quadeno.zalo.zmediaplayer.ui.ZSurfaceView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VideoPlayer extends BasePlayer2 implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener
{
    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
    public int playerState = 0;
    /**
     * Uses the same codes as playerState but records the state that was asked for, such as 3 after
     * play() on a player that is still preparing.
     */
    public int targetState = 0;

    public SurfaceHolder surfaceHolder = null;
    public MediaPlayer mediaPlayer = null;

    /**
     * Read from the player in onPrepared and compared with the surface size in surfaceChanged.
     */
    public int videoWidth;
    public int videoHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Pending seek in milliseconds, kept until the player is prepared; 0 means no seek is pending.
     */
    public int seekPosition;
    public boolean playWhenReady;
    /**
     * Subtitle tracks given with the source; play() loads the one at sourceIndex.
     */
    public MediaTrack[] mediaSources;

    public PlaybackListener callback;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object;
     * stopSubtitleTimer sets it to null and startSubtitleTimer makes a new one.
     */
    public Handler handler = new Handler();
    /**
     * Index into mediaSources for the subtitle track; -1 turns off subtitle loading in play().
     */
    public int sourceIndex;
    public String subtitleUrl;

    @Override
    public void initialize(Context context, Looper callback)
    {
    }

    public Subtitles subtitles;
    /**
     * Runs every 200 ms while subtitles and a listener are both set; once either is null it
     * returns before rescheduling, so the polling stops.
     */
    public Runnable progressTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (subtitles == null || callback == null)
                return;

            // While the player is absent or not playing, no cue is sent but the task still
            // reschedules, so it picks up again once playback resumes.
            if (mediaPlayer == null || !mediaPlayer.isPlaying())
            {
            }
            else
            {
                int millis = mediaPlayer.getCurrentPosition();
                // Goes through the cues in the map's iteration order: each cue that has already
                // ended sends null, and the first cue that holds the position is sent and ends the
                // loop. Example: at 5000 ms with cues 1000–2000 and 4000–6000, the listener gets
                // null and then the second cue.
                for (PlaybackEvent pc: subtitles.cues.values())
                {
                    if (millis >= pc.start.time && millis <= pc.end.time)
                    {
                        callback.onPlaybackEvent(pc);
                        break;
                    }
                    else if (millis > pc.end.time)
                    {
                        callback.onPlaybackEvent(null);
                    }
                }
            }
            handler.postDelayed(this, 200);
        }
    };

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            Logger.log("surfaceChanged", holder);
            surfaceWidth = width;
            surfaceHeight = height;
            // Playback resumes only when play was requested and the surface has exactly the
            // video's size, so a surface that is still being resized does not start the player.
            boolean isValidState = (targetState == 3);
            boolean hasValidSize = (videoWidth == width && videoHeight == height);
            if (mediaPlayer != null && isValidState && hasValidSize)
            {
                if (seekPosition != 0)
                {
                    seekTo(seekPosition);
                }
                play();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            Logger.log("surfaceCreated", holder);
            surfaceHolder = holder;
            // Any state from 1 upward means openUri has already made a MediaPlayer, so the new
            // surface can be attached to it.
            if (playerState >= 1)
            {
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            Logger.log("surfaceDestroyed", holder);
            surfaceHolder = null;
            if (playerState >= 1)
            {
                mediaPlayer.setDisplay(null);
                mediaPlayer.setScreenOnWhilePlaying(false);
            }
            // Losing the surface tears down the player but keeps nothing of targetState, so it has
            // to be opened again before it can play.
            releaseInternal(true);
        }
    };

    @Override
    public void setupTextureView(Context context, View view, int width, int height)
    {
    }

    @Override
    public void setSurfaceView(ZSurfaceView view)
    {
        // Prefers the view's internal holder; if that is null, the view's own holder is used
        // further down and watched through surfaceCallback.
        surfaceHolder = (view == null ? null : view.getInternalHolder());

        if (view == null)
        {
            Logger.log("setSurfaceView", "SurfaceView null");
        }
        else
        {
            Logger.log("setSurfaceView", "View shown: " + view.isShown() + " " + surfaceHolder);
        }

        if (surfaceHolder != null)
        {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            if (mediaPlayer != null)
            {
                // The internal holder is attached at once and gets no surface callbacks.
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
        }
        else
        {
            surfaceHolder = (view == null ? null : view.getHolder());
            if (surfaceHolder != null)
            {
                // The callback is removed before it is added so that calling this twice on the
                // same view does not register it twice.
                surfaceHolder.removeCallback(surfaceCallback);
                surfaceHolder.addCallback(surfaceCallback);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }

    @Override
    public void onAttachedToView()
    {

    }

    public void onDetached()
    {
    }

    @Override
    public void setPlayWhenReady(boolean value)
    {
        // start play when prepared
        playWhenReady = value;
        // Before prepare finishes only the flag is stored; onPrepared reads it later and calls
        // play().
        if (isPrepared())
        {
            if (playWhenReady)
                play();
            else
                pause();
        }
        notifyStateChanged();
    }

    @Override
    public void setVolume(float volume)
    {
        this.volume = volume;
        if (mediaPlayer != null)
            mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Removing the task before posting it keeps only one polling loop running, even when this is
     * called several times.
     */
    public final void startSubtitleTimer()
    {
        if (handler == null)
            handler = new Handler();
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void setSubtitleListener(PlaybackListener callback)
    {
        this.callback = callback;
    }

    /**
     * Clearing subtitleUrl makes any download still in flight drop its result, while the parsed
     * subtitles are kept so that the same URL can restart without a new download.
     */
    public final void stopSubtitleTimer()
    {
        if (handler != null)
        {
            handler.removeCallbacks(progressTask);
            handler = null;
            subtitleUrl = null;
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, MediaTrack[] subtitles, String drmLicense)
    {
        // YouTube links are resolved through YoutubeSource; every other URI is wrapped in a plain
        // SourceRequest that hands back the URI string as it is.
        if (YoutubeSource.isYoutubeUrl(uri.toString()))
        {
            SourceRequest ytbSource = new YoutubeSource(context, uri);
            attachSource(context, ytbSource, subtitles);

            ytbSource.title = drmLicense;
        }
        else
        {
            attachSource(context, new SourceRequest(0, 0, uri.toString(), "", drmLicense), subtitles);
        }
    }

    public void attachSource(Context context, SourceRequest sourceRequest, MediaTrack[] subtitles)
    {
        appContext = context.getApplicationContext();

        mediaSources = subtitles;

        if (callback != null)
            callback.onComplete();

        // Opening waits until the request has resolved its url; on failure both state fields are
        // set to -1 and the error is passed to the event logger.
        sourceRequest.resolve(new SourceRequest.SourceCallback()
        {
            @Override
            public void onReady()
            {
                sourceUri = sourceRequest.url;
                openUri();
                prepare();
            }

            @Override
            public void onError()
            {
                playerState = -1;
                targetState = -1;
                if (eventLogger != null)
                    eventLogger.onPlayerError((PlayerException) null);
            }
        });
    }

    @Override
    public PlaybackException getPlaybackError()
    {
        return null;
    }

    @Override
    public void release()
    {
        releaseInternal(true);
        if (callback != null)
            callback.onComplete();
    }

    /**
     * clearTargetState is false when the player is being replaced or stopped, so a play request
     * made earlier survives the reopen. Audio focus is given up only when a player existed, but
     * the subtitle timer is stopped in every case.
     */
    public final void releaseInternal(boolean clearTargetState)
    {
        clearPending();
        if (mediaPlayer != null)
        {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = 0;
            if (clearTargetState)
            {
                targetState = 0;
            }
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
            Logger.log("Player", "releaseInternal : " + clearTargetState);
        }
        stopSubtitleTimer();
    }

    @Override
    public void reset()
    {
    }

    /**
     * Opens the current uri again when there is no player or the last one failed; otherwise the
     * player is already preparing or prepared.
     */
    @Override
    public void prepare()
    {
        if (mediaPlayer == null || playerState == -1)
            openUri();
    }

    @Override
    public void stop()
    {
        // Keeps targetState; since mediaPlayer is now null, the notification reports state 0.
        releaseInternal(false);
        notifyStateChanged();
    }

    @Override
    public boolean isPreparing()
    {
        return playerState == 1;
    }

    /**
     * True only for states 2, 3 and 4 with a live player; idle, preparing, failed and completed
     * players count as not prepared.
     */
    public final boolean isPrepared()
    {
        return (mediaPlayer != null &&
                playerState != -1 &&
                playerState != 0 &&
                playerState != 1 &&
                playerState != 5);
    }

    @Override
    public long getBufferedPosition()
    {
        return 0;
    }

    @Override
    public int getPlaybackState()
    {
        if (mediaPlayer == null)
            return 0;

        // Folds the internal codes into a coarser set: 0 with no player, 1 for idle or preparing,
        // 3 for prepared, playing or paused, 4 for completed, and -1 for an error. For example, a
        // paused player (4) reports 3 and a completed one (5) reports 4.
        switch (playerState)
        {
            case -1:
                return -1;
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return playerState;
        }
    }

    @Override
    public long getDuration()
    {
        // Callers get 0 instead of a query to a player that is idle, preparing, failed or
        // completed.
        if (isPrepared())
            return mediaPlayer.getDuration();
        return 0;
    }

    @Override
    public long getCurrentPosition()
    {
        if (isPrepared())
        {
            long curPos = mediaPlayer.getCurrentPosition();
            return curPos;
        }
        return 0;
    }

    @Override
    public boolean isPlaying()
    {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    public boolean isLooping()
    {
        return false;
    }

    @Override
    public Object getInternalPlayer()
    {
        return mediaPlayer;
    }

    @Override
    public boolean getPlayWhenReady()
    {
        return playWhenReady;
    }

    /**
     * Expects eventLogger to be set already; the listener reports this player, its name, its
     * current source URI and the type "native_player".
     */
    @Override
    public void registerPlayer()
    {
        PlayerErrorListener errorListener = new PlayerErrorListener()
        {
            @Override
            public boolean onError(PlayerException exception)
            {
                return false;
            }

            @Override
            public String getPlayerName()
            {
                return playerName;
            }

            @Override
            public String getSourceUri()
            {
                return sourceUri;
            }

            @Override
            public VideoPlayer2 getPlayer()
            {
                return VideoPlayer.this;
            }

            @Override
            public String getPlayerType()
            {
                return "native_player";
            }
        };
        eventLogger.setErrorListener(errorListener);
    }

    @Override
    public void togglePlayPause()
    {
        if (isPlaying())
            pause();
        else
            play();
    }

    @Override
    public PlayerState getPlayerState()
    {
        return PlayerState.NORMAL;
    }

    @Override
    public void setWakeMode(Context context, int mode)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.setWakeMode(context, mode);
        }
    }

    @Override
    public void seekTo(long msec)
    {
        // Playback state 4 means completed, so the seek is applied and playback restarts. A
        // prepared player seeks right away. Otherwise the position is stored, for example
        // seekTo(5000) while preparing keeps 5000 until onPrepared replays it. The long is cast to
        // int milliseconds.
        if (getPlaybackState() == 4)
        {
            seekPosition = 0;
            mediaPlayer.seekTo((int) msec);
            play();
        }
        else if (isPrepared())
        {
            mediaPlayer.seekTo((int) msec);
            seekPosition = 0;
        }
        else
        {
            seekPosition = (int) msec;
        }
    }

    @Override
    public void play()
    {
        // Any failure to start a subtitle download, such as an index that does not exist, is only
        // printed, so the video still starts.
        try
        {
            MediaTrack[] sources = mediaSources;
            if (sources != null && sources.length > 0)
            {
                int index = sourceIndex;
                if (index != -1)
                {
                    loadSubtitles(sources[index].uri.toString());
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        startSubtitleTimer();
        // The second test lets a completed player, which isPrepared rejects, be started again from
        // its end state.
        if (isPrepared() || getPlaybackState() == 4)
        {
            mediaPlayer.start();
            playerState = 3;
        }
        // Set even when the player cannot start yet, so surfaceChanged can resume it later.
        targetState = 3;
        notifyStateChanged();
    }

    @Override
    public void pause()
    {
        if (isPrepared() && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            playerState = 4;
        }
        targetState = 4;

        // Stopping the timer also clears subtitleUrl, so a subtitle download that is still running
        // is thrown away after a pause.
        stopSubtitleTimer();

        notifyStateChanged();
    }

    @Override
    public void mute()
    {
        setVolume(0f);
    }

    @Override
    public void unmute()
    {
        setVolume(1f);
    }

    public final void notifyStateChanged()
    {
        if (eventLogger == null)
            return;

        // An error state goes to the logger as a player error, and every other state as a state
        // change together with the isPlaying flag.
        int state = getPlaybackState();
        if (state != -1)
            eventLogger.onPlayerStateChanged(isPlaying(), state);
        else
            eventLogger.onPlayerError((PlayerException) null);
    }

    public final void loadSubtitles(String fileUrl) throws Exception
    {
        // download the file
        synchronized (this)
        {
            // Recording the URL first makes it the current request that both response checks below
            // compare against.
            subtitleUrl = fileUrl;
        }

        // Subtitles already parsed from the same URL are reused and only the timer is restarted.
        if (subtitles != null && subtitles.source.equals(fileUrl))
        {
            startSubtitleTimer();
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(fileUrl);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException
            {
                String file = subtitleUrl;
                // A response for a URL that is no longer current, or a response that arrives after
                // the timer stopped, is closed and ignored.
                if (file == null || !file.equals(fileUrl))
                {
                    response.close();
                    return;
                }

                if (!response.isSuccessful())
                {
                    response.close();
                    throw new IOException("Failed to download file: " + response);
                }

                Logger.log("Player", "startSubtitleRender");
                SubtitleParser subtitleParser = new SubtitleParser();
                ResponseBody responseBody = response.body();
                Subtitles parsed = null;
                try
                {
                    // A parse failure leaves parsed null, so the subtitles shown before are kept,
                    // but the timer still restarts.
                    parsed = subtitleParser.parse("sub.srt", responseBody.byteStream());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    responseBody.close();
                }

                // load subtitles by timer
                final Subtitles loaded = parsed;
                // The field is written on the main looper, and the token is checked a second time
                // because play or pause may have changed it while parsing ran.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!fileUrl.equals(subtitleUrl))
                            return;
                        if (loaded != null)
                            subtitles = loaded;
                        startSubtitleTimer();
                    }
                });
            }
        });
    }

    public final void openUri()
    {
        Logger.log("Player", "uri: " + sourceUri);
        if (TextUtils.isEmpty(sourceUri))
            return;

        // Frees any earlier player but keeps targetState, so a pending play request still holds
        // for the new player.
        releaseInternal(false);

        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        mediaPlayer = new MediaPlayer();
        // The display is attached only when the surface is valid; otherwise surfaceCreated or
        // setSurfaceView attaches it later.
        if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid())
        {
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
        }
        try
        {
            Logger.log("Player", "init player");
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setDataSource(appContext, Uri.parse(sourceUri));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Setup tracking
            final String netType = NetUtils.getNetworkInfo(appContext);
            PlaybackTracker.getInstance().sendObject(12292, netType);
            PlaybackTracker.getInstance().sendObject(12304, null);
            PlaybackTracker.getInstance().sendObject(12294, sourceUri);

            // Preparation runs asynchronously and onPrepared moves the state from 1 to 2; until
            // then isPrepared stays false.
            mediaPlayer.prepareAsync();
            playerState = 1;
            // we don't set the target state here either, but preserve the
            // target state that was there before.
        }
        catch (IOException | IllegalArgumentException ex)
        {
            playerState = -1;
            targetState = -1;
            // Goes through onError so that the failure also stops subtitles and is reported, and
            // notifyStateChanged below then reports the error a second time.
            onError(mediaPlayer, 1, 0);
        }

        notifyStateChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        Logger.log("onPrepared", "onPrepared");
        playerState = 2;
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        // Since the state is already 2, seekTo takes the prepared branch, which seeks at once and
        // clears the pending value.
        int seekToPosition = seekPosition;
        if (seekToPosition != 0)
        {
            seekTo(seekToPosition);
        }

        if (playWhenReady)
            play();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        if (eventLogger != null)
            eventLogger.onSeekComplete(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Setting state 5 makes isPrepared false and getPlaybackState return 4, which is how play
        // and seekTo can restart from the end.
        playerState = 5;
        targetState = 5;

        notifyStateChanged();
        stopSubtitleTimer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        Logger.warn("onError", what + " " + extra);
        playerState = -1;
        targetState = -1;
        stopSubtitleTimer();
        notifyStateChanged();
        // Returning false tells MediaPlayer that the error was not handled, so it also calls
        // onCompletion.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        Logger.debug("@@@@", "video size: " + videoWidth + "/" + videoHeight);
        // Only sizes that are not zero are passed on; videoWidth and videoHeight are still changed
        // only in onPrepared.
        if (eventLogger != null && width != 0 && height != 0)
        {
            eventLogger.onVideoSize(width, height, 0, 1f);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        return false;
    }
}
