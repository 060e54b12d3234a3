// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the cache key of a request: its url.
package unnamed;

import android.net.Uri;

public class CacheKeyProvider {
    public String buildCacheKey(Uri uri) {
        return uri.toString();
    }
}
