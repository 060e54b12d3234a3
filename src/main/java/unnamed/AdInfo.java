package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A native ad's metadata (ZAdsNative.getMetaData): whether its page opens with the app's
 * tracking parameters and whether the ad brings its own sponsor label.
 */
public class AdInfo {
    @SerializedName("tracking_enabled")
    private boolean trackingEnabled;
    @SerializedName("sponsored")
    private boolean sponsored;

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isSponsored() {
        return sponsored;
    }
}
