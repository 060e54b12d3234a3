// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the listener base with empty callbacks.
package unnamed;

public final class PlayerEvents {
    private PlayerEvents() {}

    public abstract static class DefaultListener implements BasePlayer.EventListener {
    }
}
