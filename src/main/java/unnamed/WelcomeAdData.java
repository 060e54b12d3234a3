package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The welcome ad's entry of the ads settings (android_ads_live): its zone and its timers in
 * seconds (skip button shown after skipTime, auto skip after autoSkipTime, give up loading after
 * timeoutTime).
 */
public class WelcomeAdData {
    @SerializedName("zone_id")
    private String zoneId = "";
    @SerializedName("skip_time")
    private int skipTime;
    @SerializedName("auto_skip_time")
    private int autoSkipTime;
    @SerializedName("timeout_time")
    private int timeoutTime;

    public String zoneId() {
        return zoneId;
    }

    public int skipTime() {
        return skipTime;
    }

    public int autoSkipTime() {
        return autoSkipTime;
    }

    public int timeoutTime() {
        return timeoutTime;
    }
}
