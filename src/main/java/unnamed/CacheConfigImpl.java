/*
 * An immutable set of cache limits made by its mutable Builder. Each setter stores its value and
 * returns the builder for chaining. build() copies all five values into a new instance, so
 * changing the builder afterwards leaves configs already built untouched. No value is checked;
 * zero or negative limits pass straight through.
 */
package unnamed;

/**
 * The CacheConfig that CacheConfig.builder() builds: the five limits as set on its Builder.
 */
final class CacheConfigImpl extends CacheConfig {
  private final long maxSize;
  private final int maxRows;
  private final int maxItems;
  private final long maxAge;
  private final int blockSize;

  /**
   * Private, so instances come only from Builder.build().
   */
  private CacheConfigImpl(long maxSize, int maxRows, int maxItems, long maxAge, int blockSize) {
    this.maxSize = maxSize;
    this.maxRows = maxRows;
    this.maxItems = maxItems;
    this.maxAge = maxAge;
    this.blockSize = blockSize;
  }

  @Override
  public long getMaxSize() {
    return maxSize;
  }

  @Override
  public int getMaxRows() {
    return maxRows;
  }

  @Override
  public int getMaxItems() {
    return maxItems;
  }

  @Override
  public long getMaxAge() {
    return maxAge;
  }

  @Override
  public int getBlockSize() {
    return blockSize;
  }

  /**
   * A limit that is not set stays 0.
   */
  static final class Builder extends CacheConfig.Builder {
    private long maxSize;
    private int maxRows;
    private int maxItems;
    private long maxAge;
    private int blockSize;

    @Override
    public CacheConfig.Builder setMaxSize(long bytes) {
      this.maxSize = bytes;
      return this;
    }

    @Override
    public CacheConfig.Builder setMaxItems(int items) {
      this.maxItems = items;
      return this;
    }

    @Override
    public CacheConfig.Builder setMaxRows(int rows) {
      this.maxRows = rows;
      return this;
    }

    @Override
    public CacheConfig.Builder setMaxAge(long millis) {
      this.maxAge = millis;
      return this;
    }

    @Override
    public CacheConfig.Builder setBlockSize(int blockSize) {
      this.blockSize = blockSize;
      return this;
    }

    @Override
    public CacheConfig build() {
      // The arguments follow the constructor's order: size, rows, items, age, block. Two int and
      // two long parameters sit side by side, so swapping them would still compile but mix up the
      // limits.
      return new CacheConfigImpl(maxSize, maxRows, maxItems, maxAge, blockSize);
    }
  }
}
