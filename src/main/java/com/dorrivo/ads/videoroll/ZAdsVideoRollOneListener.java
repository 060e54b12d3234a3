package com.dorrivo.ads.videoroll;

/**
 * Results of ZAdsVideoRollOne: the one parsed roll, failures, and taps the app may handle itself.
 */
public class ZAdsVideoRollOneListener {
    public void onAdsLoadFinished(Object roll) {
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
