// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): sources read through a media cache.
package unnamed;

import android.content.Context;

public class CachingSourceFactory implements DataSourceFactories.DataSourceFactory {
    public final MediaCache cache;
    public final DataSourceFactories.DataSourceFactory upstream;
    public final CacheKeyProvider keyProvider;
    public final CacheFileSink sink;
    public final int flags;
    public final CacheEvents.CacheEventListener listener;
    public final long maxAge;

    public CachingSourceFactory(MediaCache cache, DataSourceFactories.DataSourceFactory upstream,
                                CacheKeyProvider keyProvider, CacheFileSink sink, int flags,
                                CacheEvents.CacheEventListener listener, long maxAge, Context context) {
        this.cache = cache;
        this.upstream = upstream;
        this.keyProvider = keyProvider;
        this.sink = sink;
        this.flags = flags;
        this.listener = listener;
        this.maxAge = maxAge;
    }

    public CacheEvents createDataSource() {
        // flags goes unused here, while ExoPlayer's factory hands its flags to each source it
        // makes.
        return new CacheEvents(cache, upstream, keyProvider, sink, listener, maxAge);
    }
}
