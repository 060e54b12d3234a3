package unnamed;

/**
 * What is known of the current playback: its source and the height of its video.
 */
public final class Metrics {
  private static final Metrics instance = new Metrics();

  public String sourceInfo;
  public int videoHeight;

  public static Metrics getInstance() {
    return instance;
  }

  public void setSourceInfo(String sourceInfo) {
    this.sourceInfo = sourceInfo;
  }

  public void setVideoHeight(int videoHeight) {
    this.videoHeight = videoHeight;
  }
}
