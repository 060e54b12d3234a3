// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): HTTP data sources and their errors.
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class HttpSources {
    private HttpSources() {}

    public interface HttpSourceFactory extends DataSourceFactories.DataSourceFactory {
        void setRequestProperty(String name, String value);
    }

    /** An opened HTTP body: its stream and the resource's whole length (-1 when unknown). */
    public static class Body {
        public final InputStream stream;
        public final long resourceLength;

        public Body(InputStream stream, long resourceLength) {
            this.stream = stream;
            this.resourceLength = resourceLength;
        }
    }

    public abstract static class HttpSourceFactoryBase implements HttpSourceFactory {
        public final Map<String, String> requestProperties = new HashMap<>();
        public String userAgent;
        public int connectTimeoutMs = 8000;
        public int readTimeoutMs = 8000;

        @Override
        public void setRequestProperty(String name, String value) {
            requestProperties.put(name, value);
        }

        /** Requests uri from position on. */
        public Body open(Uri uri, long position) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            for (Map.Entry<String, String> property : requestProperties.entrySet())
                connection.setRequestProperty(property.getKey(), property.getValue());
            if (position > 0) connection.setRequestProperty("Range", "bytes=" + position + "-");
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new InvalidResponseException(code);
            }
            long length = connection.getContentLengthLong();
            String range = connection.getHeaderField("Content-Range");
            long total = -1;
            if (range != null && range.contains("/") && !range.endsWith("*")) {
                total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            } else if (length >= 0) {
                total = code == 206 ? length + position : length;
            }
            InputStream stream = connection.getInputStream();
            if (code == 200 && position > 0) {
                long skipped = stream.skip(position);
                if (skipped < position) throw new SourceReadException("Cannot skip to " + position, null);
            }
            return new Body(stream, total);
        }
    }

    public static class SourceReadException extends IOException {
        public SourceReadException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class InvalidResponseException extends SourceReadException {
        public final int responseCode;

        /**
         * ExoPlayer's InvalidResponseCodeException also carries the response headers and the
         * request's DataSpec; this one keeps only the code.
         */
        public InvalidResponseException(int responseCode) {
            super("Response code: " + responseCode, null);
            this.responseCode = responseCode;
        }
    }
}
