package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Makes the app's players: on the player engine (ExoPlayerImp) when useExoPlayer is set, else on
 * Android's MediaPlayer (VideoPlayer). The player views build their surfaces for the same choice.
 * colorFilterEnabled lets the controls tint their seek bar.
 */
public final class MediaPlayerFactory {
  public static boolean useExoPlayer = true;
  public static boolean colorFilterEnabled = true;

  private MediaPlayerFactory() {
  }

  public static VideoPlayer2 create(Context context, PlayerType type) {
    return create(context, CacheRegistry.config);
  }

  public static VideoPlayer2 create(Context context, PlaybackConfig config) {
    BasePlayer2 player = useExoPlayer ? new ExoPlayerImp() : new VideoPlayer();
    player.config = config == null ? CacheRegistry.config : config;
    player.playerName = player.config.getPlayerName();
    player.initialize(context.getApplicationContext(), Looper.getMainLooper());
    return player;
  }

  public static void configure(PlaybackConfig config, Context context) {
    CacheRegistry.config = config;
  }

  /** Opens the media cache the players and the preloader share. */
  public static void configureCache(CacheConfig2 cacheConfig, Context context) {
    CacheConfig3 cache = ExoPlayerImp.createCacheSource(cacheConfig, context.getApplicationContext(), null);
    CacheRegistry.videoCache = cache;
    CacheRegistry.audioCache = cache;
  }
}
