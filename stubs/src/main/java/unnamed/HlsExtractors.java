// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the parsers of HLS segments.
package unnamed;

public class HlsExtractors implements ExtractorFactory {
}
