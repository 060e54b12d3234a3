package com.dorrivo.ads.videoroll;

import java.util.ArrayList;

/**
 * Results of ZAdsVideoRoll: the parsed rolls of each position (ZAdsDorrivoRollNative,
 * ZAdsFacebookRollNative, ZAdsIMARollNative), failures, and taps the app may handle itself.
 */
public class ZAdsVideoRollListener {
    public void onAdsLoadFinished(ZAdsVideoRollPosition position, ArrayList<Object> rolls) {
    }

    public void onAdsLoadFailed(int errorCode) {
    }

    /**
     * Return true when the app opened the ad's content itself.
     */
    public boolean onAdsContentHandler(String url) {
        return false;
    }
}
