package unnamed;

import com.quadeno.zalo.zmediaplayer.ui.PlaybackControlView;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One player's listener hub: the player reports its events here and they go to every listener
 * added to the player. The controls report full-screen changes and seeks here as well.
 */
public class PlayerController extends BaseEntity
    implements PlaybackControlView.VisibilityListener, PlaybackControlView.PlayerChangeListener {

  public final CopyOnWriteArraySet<BaseEntity> listeners = new CopyOnWriteArraySet<>();
  public VideoPlayer2.PlayerErrorListener errorListener;
  /** The last state reported, so ready and start are told once per change. */
  public int lastState = 0;
  public boolean lastPlaying = false;

  public void addListener(BaseEntity listener) {
    if (listener != null) listeners.add(listener);
  }

  public void removeListener(BaseEntity listener) {
    listeners.remove(listener);
  }

  public void registerPlayer(VideoPlayer2.PlayerErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  public void onStateChanged(boolean playing, int state) {
    boolean becameReady = state == 3 && lastState != 3;
    boolean started = playing && !lastPlaying;
    lastState = state;
    lastPlaying = playing;
    for (BaseEntity listener : listeners) {
      listener.onPlayerStateChanged(playing, state);
    }
    if (becameReady) {
      for (BaseEntity listener : listeners) {
        listener.onReady();
        listener.onLiveStateChanged();
      }
    }
    if (started) {
      for (BaseEntity listener : listeners) {
        listener.onStart();
      }
    }
  }

  /** The error listener may retry first; listeners hear of errors it did not handle. */
  public void onPlayerError(PlaybackException exception) {
    if (exception == null) exception = new PlaybackException(2, "playback failed", null);
    if (errorListener != null && errorListener.onError(exception)) return;
    PlaybackError error = new PlaybackError(exception,
        errorListener == null ? null : errorListener.getUri());
    for (BaseEntity listener : listeners) {
      listener.onPlayerError(exception, exception.type);
      listener.onPlayerError(error);
      listener.onPlaybackException(exception);
    }
  }

  public void onSeekComplete(VideoPlayer2 player) {
    for (BaseEntity listener : listeners) {
      listener.onSeekComplete();
      listener.onPositionChanged(player.getCurrentPosition());
      // 1: the position jumped because of a seek.
      listener.onPositionDiscontinuity(1);
    }
  }

  public void onVideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    for (BaseEntity listener : listeners) {
      listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }
  }

  /** A view leaving the window reports the state it leaves the player in. */
  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    for (BaseEntity listener : listeners) {
      listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }

  @Override
  public void onVisibilityChanged(boolean fullScreen) {
    for (BaseEntity listener : listeners) {
      listener.onFullScreenChange(fullScreen);
    }
  }

  /** A seek has been asked for; listeners hear of it once it completes (onSeekComplete). */
  @Override
  public void onPlayerChanged(VideoPlayer2 newPlayer) {
  }
}
