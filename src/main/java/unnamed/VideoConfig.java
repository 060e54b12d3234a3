package unnamed;

/**
 * What a player view is to play: the video, its ad zone, its poster, its aspect ratio, where to
 * start and whether to start by itself.
 */
public class VideoConfig {
  public final String videoId;
  public final String videoUrl;
  public final String zoneId;
  public final String posterUrl;
  public final int ratioWidth;
  public final int ratioHeight;
  public final long startPosition;
  public final boolean autoPlay;

  public VideoConfig(Builder builder) {
    this.videoId = builder.videoId;
    this.videoUrl = builder.videoUrl;
    this.zoneId = builder.zoneId;
    this.posterUrl = builder.posterUrl;
    this.ratioWidth = builder.ratioWidth;
    this.ratioHeight = builder.ratioHeight;
    this.startPosition = builder.startPosition;
    this.autoPlay = builder.autoPlay;
  }

  public String getVideoId() {
    return videoId;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public String getZoneId() {
    return zoneId;
  }

  /** The poster shown before the video plays. */
  public String getCoverUrl() {
    return posterUrl;
  }

  public int getRatioWidth() {
    return ratioWidth;
  }

  public int getRatioHeight() {
    return ratioHeight;
  }

  public long getStartPosition() {
    return startPosition;
  }

  public boolean getAutoPlay() {
    return autoPlay;
  }

  public static final class Builder {
    // Private: a caller building in a Kotlin run { } block reads its own videoUrl, posterUrl ...
    private String videoId;
    private String videoUrl;
    private String zoneId;
    private String posterUrl;
    private int ratioWidth;
    private int ratioHeight;
    private long startPosition;
    private boolean autoPlay = true;

    public Builder setVideoId(String videoId) {
      this.videoId = videoId;
      return this;
    }

    public Builder setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
      return this;
    }

    public Builder setZoneId(String zoneId) {
      this.zoneId = zoneId;
      return this;
    }

    public Builder setPosterUrl(String posterUrl) {
      this.posterUrl = posterUrl;
      return this;
    }

    public Builder setAspectRatio(int width, int height) {
      this.ratioWidth = width;
      this.ratioHeight = height;
      return this;
    }

    public Builder setStartPosition(long startPosition) {
      this.startPosition = startPosition;
      return this;
    }

    public VideoConfig build() {
      return new VideoConfig(this);
    }
  }
}
