package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.quadeno.zalo.zmediaplayer.ui.ZSurfaceView;

/**
 * The player the app and the player views drive, whatever engine plays the media. Playback states:
 * 0 none, 1 idle, 2 buffering, 3 ready, 4 ended, -1 error.
 */
public interface VideoPlayer2 {

  /** What kind of stream plays: seekable (NORMAL), live, or not known yet. */
  enum PlayerState {
    NORMAL, LIVE, UNKNOWN
  }

  /** A request held until the player can carry it out. */
  enum PlayerAction {
    PREPARE, SEEK
  }

  /** Told of each playback error of one player; true when it handled (retried) the error. */
  interface PlayerErrorListener {
    boolean onError(PlayerException exception);

    String getPlayerName();

    String getSourceUri();

    VideoPlayer2 getPlayer();

    String getPlayerType();
  }

  void initialize(Context context, Looper looper);

  void setDataSource(Context context, Uri uri, MediaTrack[] tracks, String cacheKey);

  void setDataSource(Context context, Uri uri, String cacheKey);

  void prepare();

  void play();

  void pause();

  void togglePlayPause();

  void stop();

  void release();

  void reset();

  void retry();

  void seekTo(long position);

  boolean isPlaying();

  boolean isPreparing();

  boolean getPlayWhenReady();

  void setPlayWhenReady(boolean playWhenReady);

  boolean shouldAutoPlay();

  void setRepeatMode(int repeatMode);

  int getPlaybackState();

  PlayerState getPlayerState();

  long getDuration();

  long getCurrentPosition();

  long getBufferedPosition();

  PlayerException getPlaybackError();

  void setVolume(float volume);

  boolean isMuted();

  void mute();

  void unmute();

  void setWakeMode(Context context, int mode);

  void addListener(BaseEntity listener);

  void removeListener(BaseEntity listener);

  PlayerController getController();

  void setSubtitleListener(PlaybackListener listener);

  Object getInternalPlayer();

  void setSurfaceView(ZSurfaceView view);

  void setupTextureView(Context context, View view, int layoutId, int textureViewId);

  void onAttachedToView();

  void onViewSizeChanged(int width, int height);

  void clearVideoSurface();

  void refresh();

  void startPlayback();

  void stopPlayback();

  boolean isActive();

  void measure(Context context, View view, int widthMeasureSpec, int heightMeasureSpec);
}
