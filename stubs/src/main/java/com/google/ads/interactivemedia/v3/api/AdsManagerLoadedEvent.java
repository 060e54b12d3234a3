// Stand-in for the Google IMA SDK (served 3.40.0 lacks the API the code calls and orders its
// events differently): the ad player is not rebuilt; every ad request answers with a load error.
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {
    private final AdsManager adsManager;

    public AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
