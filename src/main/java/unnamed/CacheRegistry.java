package unnamed;

import org.json.JSONArray;

/**
 * The players' shared settings: the default configuration and the one the app configured.
 */
public final class CacheRegistry {
  public static final PlaybackConfig DEFAULT = new PlaybackConfig.Builder().build();

  /** Set by MediaPlayerFactory.configure; the default until then. */
  public static PlaybackConfig config = DEFAULT;

  /** The media caches of video and of audio, shared by the players and the preloader. */
  public static CacheConfig3 videoCache;
  public static CacheConfig3 audioCache;

  /** When a player last prepared its media (ms since the epoch). */
  public static long lastPrepareTime;

  /** The last values of the playback statistics, mirrored by StatsTracker. */
  public static int playCount;
  public static int pauseCount;
  public static int errorCount;
  public static int bufferingCount;
  public static int seekCount;
  public static int changeLevelCount;
  public static int fullscreenCount;
  public static long bufferingTime;
  public static long getSourceLatency;
  public static long pauseTime;
  public static long playLatency;
  public static long seekLatency;
  public static long sessionTime;
  public static long startupTime;
  public static long watchTime;
  public static long maxTcpSpeed;
  public static long duration;
  public static JSONArray watchHistory;
  public static int bufferSize;
  public static String playbackName;
  public static String playbackType;
  public static String playbackRedirector;
  public static String playbackSrc;
  public static String product;
  public static String zdnServer;
  public static String level;
  public static long networkRead;
  public static long cacheRead;
  public static int isOnline;
  public static int repeatTime;

  private CacheRegistry() {
  }

  public static void onPrepare() {
    lastPrepareTime = System.currentTimeMillis();
  }
}
