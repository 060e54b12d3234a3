// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): HLS sources. The stand-in reads
// a playlist through the same UriMediaSource as a single file, so the factory is the progressive one.
package unnamed;

public final class HlsSources {
    private HlsSources() {}

    public static class HlsMediaSourceFactory extends ProgressiveSources.ProgressiveSourceFactory {
        public HlsMediaSourceFactory(DataSourceFactories.DataSourceFactory dataSourceFactory) {
            super(dataSourceFactory);
        }
    }
}
