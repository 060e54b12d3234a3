// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the timeline of the prepared media (empty until media is set).
package unnamed;

public class Timeline {
    public static final Timeline EMPTY = new Timeline(0);

    private final int windowCount;

    public Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    public boolean isEmpty() {
        return windowCount == 0;
    }
}
