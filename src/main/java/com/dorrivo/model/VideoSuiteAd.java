/*
 * Reads the "pre", "mid" and "post" arrays of a suite object into three lists of AdsData, one per
 * position; a missing array leaves its list empty.
 */
package com.dorrivo.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A video suite: the roll ads (AdsData) of each position.
 */
public class VideoSuiteAd {
    public String zoneId;
    public ArrayList<Object> preRollAds = new ArrayList<Object>();
    public ArrayList<Object> midRollAds = new ArrayList<Object>();
    public ArrayList<Object> postRollAds = new ArrayList<Object>();

    public VideoSuiteAd() {}

    public VideoSuiteAd(JSONObject json, String zoneId) {
        // Set before read, because read tags each AdsData with this zone id.
        this.zoneId = zoneId;
        read(json.optJSONArray("pre"), preRollAds);
        read(json.optJSONArray("mid"), midRollAds);
        read(json.optJSONArray("post"), postRollAds);
    }

    private void read(JSONArray array, ArrayList<Object> into) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    into.add(new AdsData(item, zoneId));
                }
            }
        }
    }
}
