// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): progressive (single file) sources.
package unnamed;

import android.net.Uri;

public final class ProgressiveSources {
    private ProgressiveSources() {}

    public static class ProgressiveSourceFactory {
        public final DataSourceFactories.DataSourceFactory dataSourceFactory;
        public String cacheKey;
        public ExtractorFactory extractorFactory;

        public ProgressiveSourceFactory(DataSourceFactories.DataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        public void setExtractorFactory(ExtractorFactory extractorFactory) {
            this.extractorFactory = extractorFactory;
        }

        public MediaSourceBase createMediaSource(Uri uri) {
            // extractorFactory is kept but never used, unlike ExoPlayer, whose extractors parse
            // the media; this source only reads the duration.
            return new UriMediaSource(uri, dataSourceFactory, cacheKey, false);
        }
    }
}
