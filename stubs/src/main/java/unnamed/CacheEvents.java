// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the data source that reads
// through a media cache. Bytes of a key already cached are read from the cache; the rest come from
// the upstream HTTP source and are written to the cache as they are read.
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheEvents {

    public interface CacheEventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);

        /**
         * This stub never calls onCacheIgnored, while ExoPlayer's CacheDataSource calls it when a
         * request bypasses the cache.
         */
        void onCacheIgnored(int reason);
    }

    public final MediaCache cache;
    public final DataSourceFactories.DataSourceFactory upstream;
    public final CacheKeyProvider keyProvider;
    public final CacheFileSink sink;
    public final CacheEventListener listener;
    public final long maxAge;

    private String key;
    private InputStream cacheStream;
    private long cacheRemaining;
    private long cachedBytesRead;
    private InputStream upstreamStream;
    private FileOutputStream cacheOut;

    public CacheEvents(MediaCache cache, DataSourceFactories.DataSourceFactory upstream, CacheKeyProvider keyProvider,
                       CacheFileSink sink, CacheEventListener listener, long maxAge) {
        this.cache = cache;
        this.upstream = upstream;
        this.keyProvider = keyProvider;
        this.sink = sink;
        this.listener = listener;
        this.maxAge = maxAge;
    }

    /** Opens spec; returns the bytes left to read from spec's position, or -1 when unknown. */
    public long open(DataSpec spec) throws IOException {
        Uri uri = spec.uri;
        key = spec.key != null ? spec.key : keyProvider.buildCacheKey(uri);
        ContentMetadata metadata = cache.getContentMetadata(key);
        long resourceLength = metadata.get("length", -1L);
        long cached = cache.getCachedLength(key);
        long position = spec.position;
        cachedBytesRead = 0;
        if (position < cached) {
            cacheStream = new FileInputStream(cache.fileFor(key));
            if (cacheStream.skip(position) < position) throw new InvalidCacheException("Short cache file for " + key);
            cacheRemaining = cached - position;
        }
        boolean complete = resourceLength >= 0 && cached >= resourceLength;
        if (!complete && uri != null && upstream instanceof HttpSources.HttpSourceFactoryBase) {
            HttpSources.Body body = ((HttpSources.HttpSourceFactoryBase) upstream).open(uri, Math.max(cached, position));
            upstreamStream = body.stream;
            if (body.resourceLength >= 0) resourceLength = body.resourceLength;
            if (sink != null && position <= cached) {
                File file = cache.fileFor(key);
                cacheOut = new FileOutputStream(file, true);
                metadata.set("length", resourceLength);
                metadata.set(ExpiryUtils.KEY_EXPIRY, System.currentTimeMillis() + maxAge);
                cache.putMetadata(key, metadata);
            }
        }
        // spec.length is ignored, so the count runs to the resource's end; ExoPlayer's
        // CacheDataSource stops at a set spec.length.
        return resourceLength < 0 ? -1 : resourceLength - position;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (cacheStream != null && cacheRemaining > 0) {
            int read = cacheStream.read(buffer, offset, (int) Math.min(length, cacheRemaining));
            if (read > 0) {
                cacheRemaining -= read;
                cachedBytesRead += read;
                return read;
            }
        }
        if (upstreamStream == null) return -1;
        int read = upstreamStream.read(buffer, offset, length);
        if (read > 0 && cacheOut != null) cacheOut.write(buffer, offset, read);
        return read;
    }

    public void close() throws IOException {
        try {
            if (cacheStream != null) cacheStream.close();
            if (upstreamStream != null) upstreamStream.close();
            if (cacheOut != null) cacheOut.close();
        } finally {
            cacheStream = null;
            upstreamStream = null;
            cacheOut = null;
            // The first value is this key's cached length here, where ExoPlayer's CacheDataSource
            // passes the whole cache's size (getCacheSpace).
            if (listener != null && cachedBytesRead > 0)
                listener.onCachedBytesRead(cache.getCachedLength(key), cachedBytesRead);
        }
    }
}
