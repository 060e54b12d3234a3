/*
 * A flat, mutable record of counters, timings and identifiers for one playback session. All fields
 * are public and the class has no behaviour, so the collector writes them directly and reads them
 * back when reporting.
 */
package unnamed;

import org.json.JSONArray;

/**
 * The statistics of one playback session that StatsTracker collects and reports.
 */
public class PlaybackStats {
  /**
   * Counters and times start at 0, so a metric that was never written cannot be told apart from a
   * real zero.
   */
  public int playCount;
  public int pauseCount;
  public int errorCount;
  public int bufferingCount;
  public int seekCount;
  public int changeLevelCount;
  public int fullscreenCount;
  public int bufferException;
  public String sdkInfo;
  public long bufferingTime;
  public long getSourceLatency;
  public long pauseTime;
  public long playLatency;
  public long seekLatency;
  public long sessionTime;
  public long startupTime;
  public long watchTime;
  public long maxTcpSpeed;
  public int errorCode;
  public String deviceId;
  public String ipSource;
  public String ipRedirect;
  public String errorString;
  public String headersResponse;
  public long duration;
  /**
   * Null until assigned, like every String field here.
   */
  public JSONArray watchHistory;
  public String userId;
  public int bufferSize;
  public String playbackName;
  public String playbackType;
  public String playbackRedirector;
  public String playbackSrc;
  public String product;
  public String zdnServer;
  public String level;
  public long networkRead;
  public long cacheRead;
  /**
   * An int rather than a boolean, so any value can be stored.
   */
  public int isOnline;
  public int repeatTime;
  public long dateTime;
}
