// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): makes the container parsers of a progressive source.
package unnamed;

public interface ExtractorFactory {
}
