// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): local files, assets and content, falling back to
// the given HTTP factory for remote urls.
package unnamed;

import android.content.Context;

public class CacheDataSourceFactory2 implements DataSourceFactories.DataSourceFactory {
    public final DataSourceFactories.DataSourceFactory upstream;

    public CacheDataSourceFactory2(Context context, PlayerBandwidthMeter meter, DataSourceFactories.DataSourceFactory upstream) {
        this.upstream = upstream;
    }
}
