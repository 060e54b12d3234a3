// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): playback analytics events.
package unnamed;

public interface AnalyticsListener {
    default void onSeekStarted() {}
}
