// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): video output callbacks.
package unnamed;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

    default void onSurfaceSizeChanged(int width, int height) {
        VideoListenerDefaults.onSurfaceSizeChanged(this, width, height);
    }

    default void onRenderedFirstFrame() {}
}
