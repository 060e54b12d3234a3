// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the buffer load control.
package unnamed;

public class PlayerLoadControl {
    public static long lastPosition;

    public static void setLastPosition(long position) {
        lastPosition = position;
    }
}
