// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the renderers' debug events.
package unnamed;

public interface PlayerDebugListener {
    default void onDroppedFrames(int count, long elapsedMs) {}

    default void onRenderedFirstFrame() {}
}
