// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): HTTP sources over HttpURLConnection.
package unnamed;

public class DefaultHttpSourceFactory extends HttpSources.HttpSourceFactoryBase {
    public final boolean allowCrossProtocolRedirects;

    public DefaultHttpSourceFactory(String userAgent, PlayerBandwidthMeter meter, int connectTimeoutMs,
                                    int readTimeoutMs, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }
}
