// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): HTTP data sources and their errors.
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class HttpSources {
    private HttpSources() {}

    public interface HttpSourceFactory extends DataSourceFactories.DataSourceFactory {
        void setRequestProperty(String name, String value);
    }

    public abstract static class HttpSourceFactoryBase implements HttpSourceFactory {
        public final Map<String, String> requestProperties = new HashMap<>();

        @Override
        public void setRequestProperty(String name, String value) {
            requestProperties.put(name, value);
        }
    }

    public static class SourceReadException extends IOException {
        public SourceReadException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class InvalidResponseException extends SourceReadException {
        public final int responseCode;

        public InvalidResponseException(int responseCode) {
            super("Response code: " + responseCode, null);
            this.responseCode = responseCode;
        }
    }
}
