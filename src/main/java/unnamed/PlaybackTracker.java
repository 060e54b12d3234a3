/*
 * Process-wide singleton that forwards playback statistics to a StatsTracker as Android Messages.
 * init creates the tracker once from a context. Until then each query returns false, and send,
 * stop and flush do nothing. Sends are also dropped while tracking is disabled.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

public class PlaybackTracker {

  /**
   * The instance is created when this holder class is first loaded, which the JVM does only once.
   */
  public static class InstanceHolder {
    public static final PlaybackTracker instance = new PlaybackTracker();

    public static PlaybackTracker getInstance() {
      return instance;
    }
  }

  public PlaybackTracker() {
  }

  public static PlaybackTracker getInstance() {
    return InstanceHolder.getInstance();
  }

  public boolean trackingEnabled = true;
  public StatsTracker tracker;

  public void init(Context applicationContext) {
    if (tracker == null) {
      synchronized (this) {
        // Checked again under the lock so that two concurrent first calls create only one tracker.
        if (tracker == null) {
          tracker = new StatsTracker(applicationContext);
        }
      }
    }
  }

  public boolean isTracking() {
    return tracker != null && tracker.hasStats();
  }

  public boolean isPaused() {
    return tracker != null && tracker.hasNoSource();
  }

  public boolean isStopped() {
    return tracker != null && tracker.isActive();
  }

  public void stop() {
    if (tracker != null) {
      tracker.markActive();
    }
  }

  public void sendInt(int type, int value) {
    if (tracker != null && trackingEnabled) {
      Message msg = new Message();
      // The message type goes in what and the value in arg1.
      msg.what = type;
      msg.arg1 = value;
      tracker.enqueue(msg);
    }
  }

  public void sendObject(int type, Object stats) {
    if (tracker != null && trackingEnabled) {
      Message msg = new Message();
      msg.what = type;
      msg.obj = stats;
      tracker.enqueue(msg);
    }
  }

  public void setTrackingEnabled(boolean enable) {
    Logger.log("PlaybackTracking", "enableTracking: " + enable);
    this.trackingEnabled = enable;
  }

  public void flush() {
    if (tracker == null) {
      return;
    }
    tracker.stopThread();
  }
}
