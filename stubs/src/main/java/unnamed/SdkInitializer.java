package unnamed;

import android.content.Context;

/** Stand-in for the ad-measurement SDK's activation: keeps the context and reports that it was given. */
public class SdkInitializer {
    public volatile Context context;

    public void initialize(Context context) {
        this.context = context;
    }

    public boolean isInitialized() {
        return context != null;
    }
}
