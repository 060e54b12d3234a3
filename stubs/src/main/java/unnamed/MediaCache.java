// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a media cache.
package unnamed;

public interface MediaCache {
    String getPath();
}
