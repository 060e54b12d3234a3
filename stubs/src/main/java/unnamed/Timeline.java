// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the timeline of the prepared media: one
// window once media is prepared, none before.
package unnamed;

public class Timeline {
    public static final Timeline EMPTY = new Timeline(0, false, 0);

    private final int windowCount;
    private final boolean seekable;
    private final long durationMs;

    public Timeline(int windowCount, boolean seekable, long durationMs) {
        this.windowCount = windowCount;
        this.seekable = seekable;
        this.durationMs = durationMs;
    }

    public boolean isEmpty() {
        return windowCount == 0;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.isSeekable = seekable;
        window.durationMs = durationMs;
        return window;
    }

    public static final class Window {
        public boolean isSeekable;
        public long durationMs;
    }
}
