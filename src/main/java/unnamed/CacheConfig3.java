package unnamed;

/**
 * A media cache in use: the cache, its folder and the size of the files written to it.
 */
public class CacheConfig3 {
  public final MediaCache cache;
  public final String path;
  public final int sinkSize;
  public final long maxAge;

  public CacheConfig3(MediaCache cache, String path, int sinkSize, long maxAge) {
    this.cache = cache;
    this.path = path;
    this.sinkSize = sinkSize;
    this.maxAge = maxAge;
  }
}
