// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): HTTP sources over OkHttp (the
// client's interceptors see every request).
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpSourceFactory extends HttpSources.HttpSourceFactoryBase {
    public final OkHttpClient client;

    /**
     * The meter is ignored here, so no transfer is ever reported to it, unlike ExoPlayer's OkHttp
     * factory, which hands its listener to each source.
     */
    public OkHttpSourceFactory(OkHttpClient client, String userAgent, PlayerBandwidthMeter meter) {
        this.client = client;
        this.userAgent = userAgent;
    }

    @Override
    public HttpSources.Body open(Uri uri, long position) throws IOException {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (userAgent != null) builder.header("User-Agent", userAgent);
        for (Map.Entry<String, String> property : requestProperties.entrySet())
            builder.header(property.getKey(), property.getValue());
        if (position > 0) builder.header("Range", "bytes=" + position + "-");
        Response response = client.newCall(builder.build()).execute();
        int code = response.code();
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new HttpSources.InvalidResponseException(code);
        }
        long length = response.body().contentLength();
        String range = response.header("Content-Range");
        long total = -1;
        if (range != null && range.contains("/") && !range.endsWith("*")) {
            total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
        } else if (length >= 0) {
            total = code == 206 ? length + position : length;
        }
        java.io.InputStream stream = response.body().byteStream();
        if (code == 200 && position > 0 && stream.skip(position) < position)
            throw new HttpSources.SourceReadException("Cannot skip to " + position, null);
        return new HttpSources.Body(stream, total);
    }
}
