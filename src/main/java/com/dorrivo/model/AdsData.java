/*
 * Holds one ad read from a server JSON object: missing text fields become null, numbers 0 and
 * skippable false, while partner defaults to "dorrivo". The tracking lists start empty and are
 * filled by readList.
 */
package com.dorrivo.model;

import com.dorrivo.model.vast.VastResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the SDK's own server: a native ad, a banner creative or a video roll.
 */
public class AdsData {
    public String id;
    public String zoneId;
    /** who serves it: "dorrivo", "facebook", "ima" */
    public String partner;
    public String format;
    public String title;
    public String info;
    public String logo;
    public String landscapeCover;
    public String portraitCover;
    public String landingUrl;
    public String clickHandler;
    public String metaData;
    public String html;
    public String imageUrl;
    public int width;
    public int height;
    /** VAST tag URL (or VAST XML) of a roll */
    public String vastUrl;
    public boolean skippable;
    public int skipOffsetSeconds;
    /**
     * Not read from JSON; both constructors leave it null.
     */
    public VastResult vastResult;
    /**
     * Filled from the "impressions" and "clickTrackings" arrays; empty, not null, when the key is
     * absent.
     */
    public List<String> impressions = new ArrayList<String>();
    public List<String> clickTrackings = new ArrayList<String>();

    public AdsData() {}

    public AdsData(JSONObject json, String zoneId) {
        this.zoneId = zoneId;
        id = json.optString("id", null);
        partner = json.optString("partner", "dorrivo");
        format = json.optString("format", null);
        title = json.optString("title", null);
        info = json.optString("info", null);
        logo = json.optString("logo", null);
        landscapeCover = json.optString("landscapeCover", null);
        portraitCover = json.optString("portraitCover", null);
        // Read from the "landing" key; imageUrl likewise comes from "image".
        landingUrl = json.optString("landing", null);
        clickHandler = json.optString("clickHandler", null);
        JSONObject meta = json.optJSONObject("metaData");
        // metaData may arrive as an object, kept as its JSON text, or as a plain string.
        metaData = meta != null ? meta.toString() : json.optString("metaData", null);
        html = json.optString("html", null);
        imageUrl = json.optString("image", null);
        width = json.optInt("width", 0);
        height = json.optInt("height", 0);
        vastUrl = json.optString("vastUrl", null);
        skippable = json.optBoolean("skippable", false);
        skipOffsetSeconds = json.optInt("skipOffsetSeconds", 0);
        readList(json.optJSONArray("impressions"), impressions);
        readList(json.optJSONArray("clickTrackings"), clickTrackings);
    }

    /**
     * Appends each non-empty string of the array: ["a", ""] adds just "a", and a null array adds
     * nothing.
     */
    static void readList(JSONArray array, List<String> into) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i, null);
                if (s != null && s.length() != 0) {
                    into.add(s);
                }
            }
        }
    }
}
