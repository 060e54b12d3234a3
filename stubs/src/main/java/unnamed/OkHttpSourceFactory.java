// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): HTTP sources over OkHttp.
package unnamed;

import okhttp3.OkHttpClient;

public class OkHttpSourceFactory extends HttpSources.HttpSourceFactoryBase {
    public final OkHttpClient client;
    public final String userAgent;

    public OkHttpSourceFactory(OkHttpClient client, String userAgent, PlayerBandwidthMeter meter) {
        this.client = client;
        this.userAgent = userAgent;
    }
}
