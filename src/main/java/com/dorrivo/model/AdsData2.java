/*
 * Holds a partner network slot read from a server JSON object; missing strings stay null and a
 * missing latitude or longitude reads as 0. Unlike AdsData, partner has no default.
 */
package com.dorrivo.model;

import org.json.JSONObject;

/**
 * A partner network's ad slot sent by the server: the network, its placement and bid data.
 */
public class AdsData2 {
    public String zoneId;
    public String partner;
    public String format;
    public String placementId;
    public String bidPayload;
    public String bidFloor;
    public double latitude;
    public double longitude;

    public AdsData2() {}

    public AdsData2(JSONObject json, String zoneId) {
        this.zoneId = zoneId;
        partner = json.optString("partner", null);
        format = json.optString("format", null);
        placementId = json.optString("placementId", null);
        bidPayload = json.optString("bidPayload", null);
        bidFloor = json.optString("bidFloor", null);
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
    }
}
