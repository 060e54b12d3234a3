package com.dorrivo.model.ads;



import org.json.JSONObject;

/**
 * The SDK's own InterstitialAd creative, read like any AdsData.
 */
public class InterstitialAd2 extends BannerAd {
    public InterstitialAd2(JSONObject json, String zoneId) {
        super(json, zoneId);
    }
}
