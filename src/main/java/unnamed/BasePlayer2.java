package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.View;

/**
 * What every player shares: its configuration, the url it plays and the hub its listeners are
 * added to. Members an engine has no use for do nothing here.
 */
public abstract class BasePlayer2 implements VideoPlayer2 {
  public Context appContext;
  public PlaybackConfig config;
  public String sourceUri;
  public String playerName;
  public MediaTrack[] tracks;
  public MediaCache mediaCache;
  public int count;
  public float volume = 1f;
  public int repeatMode = 0;
  public final PlayerController eventLogger = new PlayerController(this);
  /** Requests held until the player can carry them out. */
  public Message pendingPrepare;
  public Message pendingSeek;

  public BasePlayer2() {
    registerPlayer();
  }

  public void clearPending() {
    pendingPrepare = null;
    pendingSeek = null;
  }

  /** Ends the playback session: the next prepare starts a new one. */
  public void resetSession() {
    eventLogger.endSession();
  }

  /** A prepare asked for before the source was ready runs now. */
  public void onSourceReady() {
    if (pendingPrepare != null) {
      pendingPrepare = null;
      prepare();
    }
  }

  /** A seek asked for before the player was prepared runs now. */
  public void onPrepared() {
    if (pendingSeek != null) {
      Message seek = pendingSeek;
      pendingSeek = null;
      seekTo((Long) seek.obj);
    }
  }

  /** Registers the player's error listener with its hub. */
  public void registerPlayer() {
  }

  @Override
  public void setDataSource(Context context, Uri uri, String cacheKey) {
    setDataSource(context, uri, null, cacheKey);
  }

  @Override
  public void addListener(BaseEntity listener) {
    eventLogger.addListener(listener);
  }

  @Override
  public void removeListener(BaseEntity listener) {
    eventLogger.removeListener(listener);
  }

  @Override
  public PlayerController getController() {
    return eventLogger;
  }

  @Override
  public boolean shouldAutoPlay() {
    return getPlayWhenReady();
  }

  @Override
  public boolean isMuted() {
    return Math.abs(volume) < 1.0E-6;
  }

  @Override
  public void setRepeatMode(int repeatMode) {
    this.repeatMode = repeatMode;
  }

  /** True while a prepare waits for the source. */
  @Override
  public boolean isPreparing() {
    return pendingPrepare != null;
  }

  @Override
  public void retry() {
    prepare();
  }

  @Override
  public void onViewSizeChanged(int width, int height) {
  }

  @Override
  public void onAttachedToView() {
  }

  @Override
  public void setupTextureView(Context context, View view, int layoutId, int textureViewId) {
  }

  @Override
  public void clearVideoSurface() {
    setSurfaceView(null);
  }

  /** Tells the listeners the current state again. */
  @Override
  public void refresh() {
    eventLogger.onPlayerStateChanged(isPlaying(), getPlaybackState());
  }

  @Override
  public void startPlayback() {
    play();
  }

  @Override
  public void stopPlayback() {
    pause();
  }

  /** A player is active once it holds media. */
  @Override
  public boolean isActive() {
    return getPlaybackState() != 0;
  }

  @Override
  public void measure(Context context, View view, int widthMeasureSpec, int heightMeasureSpec) {
  }
}
