// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the bandwidth meter.
package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Nothing is measured in this stub, so listener never gets a bandwidth estimate.
 */
public class PlayerBandwidthMeter {
    public Handler eventHandler;
    public BandwidthEvents.Listener listener;

    public void release() {
        eventHandler = null;
        listener = null;
    }

    public static class Builder {
        private final PlayerBandwidthMeter meter = new PlayerBandwidthMeter();

        public Builder(Context context) {
        }

        public Builder setEventListener(Handler handler, BandwidthEvents.Listener listener) {
            meter.eventHandler = handler;
            meter.listener = listener;
            return this;
        }

        public PlayerBandwidthMeter build() {
            return meter;
        }
    }
}
