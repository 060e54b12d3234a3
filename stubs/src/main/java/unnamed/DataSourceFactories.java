// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the factories of the sources media is read from.
package unnamed;

public final class DataSourceFactories {
    private DataSourceFactories() {}

    public interface DataSourceFactory {
    }
}
