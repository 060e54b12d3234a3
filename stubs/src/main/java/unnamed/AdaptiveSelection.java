// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): adaptive track selection.
package unnamed;

public final class AdaptiveSelection {
    private AdaptiveSelection() {}

    public static class Factory {
        public final PlayerBandwidthMeter meter;

        public Factory(PlayerBandwidthMeter meter, boolean ignored) {
            this.meter = meter;
        }
    }
}
