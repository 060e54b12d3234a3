package unnamed;

/**
 * Limits used by the cache.
 */
public abstract class CacheConfig {

  public abstract long getMaxSize();

  public abstract int getMaxRows();

  public abstract int getMaxItems();

  /**
   * Maximum age of an entry in milliseconds.
   */
  public abstract long getMaxAge();

  public abstract int getBlockSize();

  /**
   * Instantiates a builder for {@link CacheConfig}.
   */
  public static Builder builder() {
    // Builders come from CacheConfigImpl.
    return new CacheConfigImpl.Builder();
  }

  /**
   * Worked values: 10 * 1024 * 1024 = 10,485,760 bytes; 604,800,000 ms = 7 * 24 * 3600 * 1000;
   * block size 81,920 = 80 * 1024.
   */
  public static final CacheConfig DEFAULT =
      CacheConfig.builder()
          .setMaxSize(10 * 1024 * 1024)
          .setMaxItems(200)
          .setMaxRows(10_000)
          .setMaxAge(604_800_000L) // 7 days
          .setBlockSize(81_920)
          .build();

  /**
   * Builder for {@link CacheConfig}.
   */
  public abstract static class Builder {

    public abstract Builder setMaxSize(long bytes);

    public abstract Builder setMaxItems(int items);

    public abstract Builder setMaxRows(int rows);


    public abstract Builder setMaxAge(long millis);

    public abstract Builder setBlockSize(int blockSize);

    public abstract CacheConfig build();
  }
}
