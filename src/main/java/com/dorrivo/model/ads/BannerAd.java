package com.dorrivo.model.ads;

import com.dorrivo.model.AdsData;

import org.json.JSONObject;

/**
 * The SDK's own banner creative (HTML or an image), read like any AdsData.
 */
public class BannerAd extends AdsData {
    public BannerAd(JSONObject json, String zoneId) {
        super(json, zoneId);
    }
}
