package com.dorrivo.model.ads;

import org.json.JSONObject;

/**
 * The SDK's own interstitial creative, read like a banner.
 */
public class InterstitialAd2 extends BannerAd {
    public InterstitialAd2(JSONObject json, String zoneId) {
        super(json, zoneId);
    }
}
