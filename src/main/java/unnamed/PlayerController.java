package unnamed;

import android.os.SystemClock;

import com.quadeno.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.quadeno.zalo.zmediaplayer.ui.PlaybackControlView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One player's event hub (its eventLogger): the player and its engine report their events here and
 * they go to every listener added to the player, and to the player's own event listener. The
 * controls report full-screen changes and seeks here as well. Errors go first to the error
 * listener, which may retry; listeners hear of those it did not handle.
 */
public class PlayerController extends BaseEntity
    implements BasePlayer.EventListener, VideoListener, MediaSourceEvents, PlayerDebugListener,
    AnalyticsListener, PlaybackControlView.VisibilityListener, PlaybackControlView.PlayerChangeListener {

  public final VideoPlayer2 player;
  public final CopyOnWriteArraySet<BaseEntity> listeners = new CopyOnWriteArraySet<>();
  public BaseEntity eventListener;
  public VideoPlayer2.PlayerErrorListener errorListener;
  public DefaultTrackSelector trackSelector;
  /** The last state reported, so ready and start are told once per change. */
  public int lastState = 0;
  public boolean lastPlaying = false;
  public boolean sessionStarted = false;
  /** Milliseconds played in this session, and since when it has been playing (0: not playing). */
  public long watchTime = 0;
  public long playingSince = 0;

  public PlayerController(VideoPlayer2 player) {
    this.player = player;
  }

  public final List<BaseEntity> all() {
    List<BaseEntity> all = new ArrayList<>(listeners);
    if (eventListener != null) all.add(eventListener);
    return all;
  }

  public void addListener(BaseEntity listener) {
    if (listener != null) listeners.add(listener);
  }

  public void removeListener(BaseEntity listener) {
    listeners.remove(listener);
  }

  public CopyOnWriteArraySet<BaseEntity> getListeners() {
    return listeners;
  }

  public void clearListeners() {
    listeners.clear();
  }

  public void setEventListener(BaseEntity eventListener) {
    this.eventListener = eventListener;
  }

  public void setErrorListener(VideoPlayer2.PlayerErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  public void setTrackSelector(DefaultTrackSelector trackSelector) {
    this.trackSelector = trackSelector;
  }

  /** A session runs from prepare to release; its first ready state counts again. */
  public void startSession() {
    sessionStarted = true;
    lastState = 0;
    lastPlaying = false;
    watchTime = 0;
    playingSince = 0;
  }

  /**
   * A session that ran is reported to the playback tracker: its watch time (8193) and duration
   * (12288), then the report (28672).
   */
  public void endSession() {
    if (sessionStarted) {
      countWatchTime(false);
      PlaybackTracker.getInstance().sendObject(8193, watchTime);
      PlaybackTracker.getInstance().sendObject(12288, player.getDuration());
      PlaybackTracker.getInstance().sendInt(28672, 0);
    }
    sessionStarted = false;
  }

  /** Adds the time played since the last change to the watch time. */
  private void countWatchTime(boolean playing) {
    long now = SystemClock.elapsedRealtime();
    if (playingSince != 0) watchTime += now - playingSince;
    playingSince = playing ? now : 0;
  }

  public void reportError(Exception cause) {
    onPlayerError(new PlaybackException(0, "The source could not be opened", cause));
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int state) {
    boolean becameReady = state == 3 && lastState != 3;
    boolean wasPlaying = lastPlaying && lastState == 3;
    boolean playing = playWhenReady && state == 3;
    boolean started = playing && !wasPlaying;
    // The tracker counts each start (4096), each pause of a playing video (4097) and the time played.
    if (started || (wasPlaying && !playWhenReady)) PlaybackTracker.getInstance().sendInt(started ? 4096 : 4097, 1);
    if (playing != wasPlaying) countWatchTime(playing);
    lastState = state;
    lastPlaying = playWhenReady;
    for (BaseEntity listener : all()) {
      listener.onPlayerStateChanged(playWhenReady, state);
    }
    if (becameReady) {
      for (BaseEntity listener : all()) {
        listener.onReady();
        listener.onLiveStateChanged();
      }
    }
    if (started) {
      for (BaseEntity listener : all()) {
        listener.onStart();
      }
    }
  }

  @Override
  public void onPlayerError(PlayerException exception) {
    if (exception == null) exception = new PlaybackException(2, "playback failed", null);
    if (errorListener != null && errorListener.onError(exception)) return;
    PlaybackException playbackException = exception instanceof PlaybackException
        ? (PlaybackException) exception
        : new PlaybackException(exception.type, exception.getMessage(), exception);
    PlaybackError error = new PlaybackError(playbackException,
        errorListener == null ? null : errorListener.getSourceUri());
    for (BaseEntity listener : all()) {
      listener.onPlayerError(exception, exception.type);
      listener.onPlayerError(error);
      listener.onPlaybackException(playbackException);
    }
  }

  public void onSeekComplete(VideoPlayer2 player) {
    for (BaseEntity listener : all()) {
      listener.onSeekComplete();
      listener.onPositionChanged(player.getCurrentPosition());
      // 1: the position jumped because of a seek.
      listener.onPositionDiscontinuity(1);
    }
  }

  /** The engine's seeks (reason 1) complete at once. */
  @Override
  public void onPositionDiscontinuity(int reason) {
    if (reason == 1) {
      onSeekComplete(player);
      return;
    }
    for (BaseEntity listener : all()) {
      listener.onPositionDiscontinuity(reason);
    }
  }

  public void onVideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    for (BaseEntity listener : all()) {
      listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }
  }

  @Override
  public void onRenderedFirstFrame() {
    for (BaseEntity listener : all()) {
      listener.onRenderedFirstFrame();
    }
  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    for (BaseEntity listener : all()) {
      listener.onTimelineChanged(timeline, manifest, reason);
    }
  }

  @Override
  public void onVisibilityChanged(boolean fullScreen) {
    for (BaseEntity listener : all()) {
      listener.onFullScreenChange(fullScreen);
    }
  }

  /** A seek has been asked for; listeners hear of it once it completes (onSeekComplete). */
  @Override
  public void onPlayerChanged(VideoPlayer2 newPlayer) {
  }
}
