// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): evicts the least recently used entries past maxBytes.
package unnamed;

public class MediaCacheEvictor {
    public final long maxBytes;

    public MediaCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
