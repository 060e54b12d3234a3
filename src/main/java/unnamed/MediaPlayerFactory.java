package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Makes the app's players. useExoPlayer chooses the engine the player views are built for;
 * colorFilterEnabled lets the controls tint their seek bar.
 */
public final class MediaPlayerFactory {
  public static boolean useExoPlayer = false;
  public static boolean colorFilterEnabled = true;

  private MediaPlayerFactory() {
  }

  public static VideoPlayer2 create(Context context, PlayerType type) {
    return create(context, CacheRegistry.config);
  }

  public static VideoPlayer2 create(Context context, PlaybackConfig config) {
    BasePlayer2 player = new VideoPlayer();
    player.config = config == null ? CacheRegistry.config : config;
    player.initialize(context.getApplicationContext(), Looper.getMainLooper());
    return player;
  }

  public static void configure(PlaybackConfig config, Context context) {
    CacheRegistry.config = config;
  }
}
