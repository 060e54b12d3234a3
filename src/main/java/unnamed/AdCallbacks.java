package unnamed;

/**
 * The overlay's callbacks: listener hears that the ad closed or its video stopped; notifyClose
 * tells the host that holds the overlay (closeHandler) to take it away.
 */
public class AdCallbacks {
    public interface Listener {
        void onAdClosed();

        void onVideoStopped();
    }

    public Listener listener;
    public Runnable closeHandler;

    public AdCallbacks(Listener listener, Runnable closeHandler) {
        this.listener = listener;
        this.closeHandler = closeHandler;
    }

    public void notifyClose() {
        if (closeHandler != null) {
            closeHandler.run();
        }
    }
}
