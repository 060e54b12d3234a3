// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): cache events.
package unnamed;

public final class CacheEvents {
    private CacheEvents() {}

    public interface CacheEventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);

        void onCacheIgnored(int reason);
    }
}
