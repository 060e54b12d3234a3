// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): writes what is read into the cache, in files of at
// most maxFileSize bytes.
package unnamed;

public class CacheFileSink {
    public final MediaCache cache;
    public final long maxFileSize;

    public CacheFileSink(MediaCache cache, long maxFileSize) {
        this.cache = cache;
        this.maxFileSize = maxFileSize;
    }
}
