// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): its argument checks.
package unnamed;

public final class Assertions {
    private Assertions() {}

    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
