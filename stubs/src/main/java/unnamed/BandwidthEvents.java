// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): bandwidth samples.
package unnamed;

public final class BandwidthEvents {
    private BandwidthEvents() {}

    public interface Listener {
        void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate);

        void onBytesTransferred(long bytesTransferred);
    }
}
