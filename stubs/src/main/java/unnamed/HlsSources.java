// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): HLS sources.
package unnamed;

import android.net.Uri;

public final class HlsSources {
    private HlsSources() {}

    public static class HlsMediaSourceFactory {
        public final DataSourceFactories.DataSourceFactory dataSourceFactory;
        public String cacheKey;
        public ExtractorFactory extractorFactory;

        public HlsMediaSourceFactory(DataSourceFactories.DataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        public void setExtractorFactory(ExtractorFactory extractorFactory) {
            this.extractorFactory = extractorFactory;
        }

        public MediaSourceBase createMediaSource(Uri uri) {
            return new UriMediaSource(uri, dataSourceFactory, cacheKey, false);
        }
    }
}
