// Stand-in for the Google IMA SDK (served 3.40.0 lacks the API the code calls and orders its
// events differently): the ad player is not rebuilt; every ad request answers with a load error.
package com.google.ads.interactivemedia.v3.api;

/** An ad event; the code switches on the ordinal of AdEventType, so its order is fixed. */
public class AdEvent {
    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    public enum AdEventType {
        ALL_ADS_COMPLETED, LOADED, CLICKED, COMPLETED, CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED, CUEPOINTS_CHANGED, FIRST_QUARTILE, LOG, AD_PROGRESS, MIDPOINT,
        PAUSED, RESUMED, SKIPPABLE_STATE_CHANGED, SKIPPED, STARTED, TAPPED, ICON_TAPPED,
        THIRD_QUARTILE
    }

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
