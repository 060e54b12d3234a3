package com.dorrivo.model.ads;

import com.dorrivo.model.AdsData;

import org.json.JSONObject;

/**
 * The SDK's own rewarded video ad, read like any AdsData.
 */
public class RewardAd extends AdsData {
    public RewardAd(JSONObject json, String zoneId) {
        super(json, zoneId);
    }
}
