// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the default bodies of VideoListener.
package unnamed;

public final class VideoListenerDefaults {
    private VideoListenerDefaults() {}

    /** The default reaction to a surface size change: none. */
    public static void onSurfaceSizeChanged(VideoListener listener, int width, int height) {
    }
}
