package unnamed;

/**
 * Carries the overlay's listener; notifyClose tells it the ad was closed.
 */
public class AdCallbacks {
    public interface Listener {
        void onAdClosed();

        void onVideoStopped();
    }

    public Listener listener;

    public AdCallbacks(Listener listener) {
        this.listener = listener;
    }

    public void notifyClose() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
