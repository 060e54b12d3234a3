package unnamed;

/**
 * How a player is set up: its name, whether it plays, and its media cache.
 */
public class PlaybackConfig {
  /** Sets up the engine's renderers before a player is made. */
  public interface RendererProvider {
    void apply();
  }

  /** Sets up DRM sessions with the player's HTTP source. */
  public interface DrmProvider {
    void init(HttpSources.HttpSourceFactory factory, android.os.Handler handler, DrmListener listener);
  }

  public final String playerName;
  public final boolean enabled;
  public final CacheConfig2 cacheConfig;
  public RendererProvider rendererProvider;
  public DrmProvider drmProvider;

  public PlaybackConfig(Builder builder) {
    this.playerName = builder.playerName;
    this.enabled = builder.enabled;
    this.cacheConfig = builder.cacheConfig;
  }

  public String getPlayerName() {
    return playerName;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public CacheConfig2 getCacheConfig() {
    return cacheConfig;
  }

  public RendererProvider getRendererProvider() {
    return rendererProvider;
  }

  public DrmProvider getDrmProvider() {
    return drmProvider;
  }

  public static final class Builder {
    public String playerName = "player";
    public boolean enabled = true;
    public CacheConfig2 cacheConfig;

    public Builder setPlayerName(String playerName) {
      this.playerName = playerName;
      return this;
    }

    public Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public Builder setCacheConfig(CacheConfig2 cacheConfig) {
      this.cacheConfig = cacheConfig;
      return this;
    }

    public PlaybackConfig build() {
      return new PlaybackConfig(this);
    }
  }
}
