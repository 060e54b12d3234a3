// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a source of one media file or stream.
package unnamed;

import android.net.Uri;

import java.io.IOException;

public class UriMediaSource extends MediaSourceBase {
    public final Uri uri;
    public final DataSourceFactories.DataSourceFactory dataSourceFactory;
    public final String cacheKey;
    /** Live streams (no known end) can't be seeked. */
    public final boolean live;

    public UriMediaSource(Uri uri, DataSourceFactories.DataSourceFactory dataSourceFactory, String cacheKey, boolean live) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.cacheKey = cacheKey;
        this.live = live;
    }

    @Override
    public void prepareSource(PrepareCallback callback) {
        if (eventListener != null) eventListener.onLoadStarted(uri.toString());
        long duration;
        try {
            duration = readDuration(uri);
        } catch (IOException e) {
            if (eventListener != null) eventListener.onLoadError(uri.toString(), e);
            callback.onError(e);
            return;
        }
        if (eventListener != null) eventListener.onLoadCompleted(uri.toString(), duration);
        callback.onPrepared(duration, !live && duration > 0);
    }
}
