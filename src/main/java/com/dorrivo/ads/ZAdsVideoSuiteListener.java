package com.dorrivo.ads;

/**
 * Results and events of ZAdsVideoSuite; each roll view reports its position's events.
 */
public class ZAdsVideoSuiteListener {
    public void onAdsLoadFinished() {
    }

    public void onAdsLoadFailed(int errorCode) {
    }

    public void onAdsRollEvent(ZAdsVideoSuite.ZAdsSuitePosition position, int eventCode) {
    }

    /**
     * Return true when the app opened the ad's content itself.
     */
    public boolean onAdsContentHandler(String url) {
        return false;
    }
}
