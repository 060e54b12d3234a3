// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the player core. No decoder
// runs: it moves through its states on its looper (1 idle, 2 buffering, 3 ready, 4 ended), takes
// the duration from the media source it is given, and advances the position with the clock while
// it plays.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class ExoPlayerCore implements PlayerControl {
    public final CopyOnWriteArraySet<BasePlayer.EventListener> listeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    /**
     * No cue is ever delivered to textOutputs in this stub, while ExoPlayer's text outputs receive
     * subtitle cues during playback.
     */
    public final CopyOnWriteArraySet<TextOutputListener> textOutputs = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();
    public PlayerDebugListener videoDebugListener;
    public PlayerDebugListener audioDebugListener;
    public SurfaceView surfaceView;
    public TextureView textureView;
    public Surface surface;
    public SurfaceHolder.Callback surfaceListener;
    public Timeline timeline = Timeline.EMPTY;
    public TrackSelectionArray trackSelections = new TrackSelectionArray();
    /**
     * Starts empty, so getRendererType throws ArrayIndexOutOfBoundsException for any index until
     * this field is set; ExoPlayer answers with the track type of each of its renderers.
     */
    public int[] rendererTypes = new int[0];

    public final Handler handler;
    public MediaSourceBase mediaSource;
    public int state = 1;
    public boolean playWhenReady;
    public int repeatMode;
    public float volume = 1f;
    public long durationMs = -9223372036854775807L;
    /** The position at anchorTime; while playing the position runs on from there. */
    public long anchorPositionMs;
    public long anchorTime;
    public PlayerException error;
    public boolean firstFrameRendered;
    private int prepareGeneration;
    private final Runnable endTask = this::onEnd;

    public ExoPlayerCore() {
        this(Looper.getMainLooper());
    }

    public ExoPlayerCore(Looper looper) {
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
    }

    public void prepare(MediaSourceBase source) {
        prepareSource(source, true, true);
    }

    public void prepareSource(MediaSourceBase source, boolean resetPosition, boolean resetState) {
        mediaSource = source;
        error = null;
        if (resetPosition) anchorPositionMs = 0;
        if (resetState) {
            timeline = Timeline.EMPTY;
            durationMs = -9223372036854775807L;
        }
        firstFrameRendered = false;
        setState(2);
        final int generation = ++prepareGeneration;
        handler.post(() -> {
            if (generation != prepareGeneration || mediaSource == null) return;
            source.prepareSource(new MediaSourceBase.PrepareCallback() {
                @Override
                public void onPrepared(long duration, boolean seekable) {
                    if (generation != prepareGeneration) return;
                    durationMs = duration;
                    timeline = new Timeline(1, seekable, duration);
                    for (BasePlayer.EventListener l : listeners) l.onTimelineChanged(timeline, null, 0);
                    anchorPositionMs = Math.min(anchorPositionMs, duration);
                    anchorTime = SystemClock.uptimeMillis();
                    setState(3);
                    renderFirstFrame();
                    scheduleEnd();
                }

                @Override
                public void onError(IOException e) {
                    if (generation != prepareGeneration) return;
                    fail(new PlayerException(0, e.getMessage(), e));
                }
            });
        });
    }

    private void renderFirstFrame() {
        if (firstFrameRendered || (surface == null && surfaceView == null && textureView == null)) return;
        firstFrameRendered = true;
        for (VideoListener l : videoListeners) l.onRenderedFirstFrame();
        if (videoDebugListener != null) videoDebugListener.onRenderedFirstFrame();
    }

    private void fail(PlayerException e) {
        error = e;
        handler.removeCallbacks(endTask);
        state = 1;
        for (BasePlayer.EventListener l : listeners) l.onPlayerError(e);
        for (BasePlayer.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    private boolean running() {
        return playWhenReady && state == 3;
    }

    private void setState(int newState) {
        anchorPositionMs = getCurrentPosition();
        anchorTime = SystemClock.uptimeMillis();
        state = newState;
        for (BasePlayer.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (running() && durationMs > 0) {
            handler.postDelayed(endTask, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onEnd() {
        if (!running()) return;
        if (repeatMode != 0) {
            anchorPositionMs = 0;
            anchorTime = SystemClock.uptimeMillis();
            for (BasePlayer.EventListener l : listeners) l.onPositionDiscontinuity(0);
            scheduleEnd();
            return;
        }
        anchorPositionMs = durationMs;
        anchorTime = SystemClock.uptimeMillis();
        setState(4);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean value) {
        if (playWhenReady == value) return;
        anchorPositionMs = getCurrentPosition();
        anchorTime = SystemClock.uptimeMillis();
        playWhenReady = value;
        for (BasePlayer.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        scheduleEnd();
    }

    @Override
    public long getCurrentPosition() {
        long position = anchorPositionMs;
        if (running()) position += SystemClock.uptimeMillis() - anchorTime;
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    public long getBufferedPosition() {
        // In ready or ended, this stub counts the whole duration as buffered, since nothing loads;
        // ExoPlayer reports how far it has actually buffered.
        return state == 3 || state == 4 ? Math.max(durationMs, 0) : getCurrentPosition();
    }

    @Override
    public void seekTo(long positionMs) {
        for (AnalyticsListener l : analyticsListeners) l.onSeekStarted();
        anchorPositionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
        anchorTime = SystemClock.uptimeMillis();
        for (BasePlayer.EventListener l : listeners) l.onPositionDiscontinuity(1);
        if (state == 4) setState(3);
        scheduleEnd();
    }

    public void seekToWindow(int windowIndex, long positionMs) {
        // windowIndex is ignored here; ExoPlayer seeks to that window and throws
        // IllegalSeekPositionException for an index outside a non-empty timeline.
        seekTo(positionMs);
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    public void setRepeatMode(int repeatMode) {
        // No listener hears of the change in this stub, while ExoPlayer calls onRepeatModeChanged
        // on its listeners.
        this.repeatMode = repeatMode;
    }

    public PlayerException getPlaybackError() {
        return error;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Prepares the last source again after an error. */
    public void retry() {
        if (mediaSource != null && state == 1) prepareSource(mediaSource, false, false);
    }

    @Override
    public void stop() {
        prepareGeneration++;
        handler.removeCallbacks(endTask);
        if (state != 1) setState(1);
    }

    @Override
    public void release() {
        stop();
        mediaSource = null;
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        analyticsListeners.clear();
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (state == 3) renderFirstFrame();
    }

    public void setVideoSurfaceView(SurfaceView view) {
        surfaceView = view;
        textureView = null;
        if (state == 3) renderFirstFrame();
    }

    public void setVideoTextureView(TextureView view) {
        textureView = view;
        surfaceView = null;
        if (state == 3) renderFirstFrame();
    }

    public void setSurfaceListener(SurfaceHolder.Callback listener) {
        surfaceListener = listener;
    }

    public void addListener(BasePlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BasePlayer.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addTextOutput(TextOutputListener listener) {
        textOutputs.add(listener);
    }

    public void removeTextOutput(TextOutputListener listener) {
        textOutputs.remove(listener);
    }

    public void setVideoDebugListener(PlayerDebugListener listener) {
        videoDebugListener = listener;
    }

    public void setAudioDebugListener(PlayerDebugListener listener) {
        audioDebugListener = listener;
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }
}
