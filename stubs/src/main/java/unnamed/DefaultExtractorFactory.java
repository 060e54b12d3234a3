// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the parsers of the common containers.
package unnamed;

public class DefaultExtractorFactory implements ExtractorFactory {
}
