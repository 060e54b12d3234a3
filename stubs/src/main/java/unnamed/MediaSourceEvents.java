// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): events of a media source's loading.
package unnamed;

import java.io.IOException;

public interface MediaSourceEvents {
    default void onLoadStarted(String uri) {}

    default void onLoadCompleted(String uri, long durationMs) {}

    default void onLoadError(String uri, IOException error) {}
}
