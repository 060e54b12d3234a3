package com.dorrivo.ads;

import com.dorrivo.util.AdsManager2;

/**
 * The app's tracking entry: it reports slots of a zone that came on screen.
 */
public final class ZAdsTracking {
    private static ZAdsTracking sInstance;

    public static synchronized ZAdsTracking getInstance() {
        if (sInstance == null) {
            sInstance = new ZAdsTracking();
        }
        return sInstance;
    }

    /**
     * A slot of the zone was shown; whether an ad was kept for it goes along.
     */
    public void haveAdsInventory(String zoneId) {
        if (zoneId == null || zoneId.length() == 0) {
            return;
        }
        AdsManager2.getInstance().notifyInventory(zoneId, AdsManager2.getInstance().hasInventory(zoneId));
    }
}
