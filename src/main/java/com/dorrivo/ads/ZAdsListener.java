/*
 * Callback base class whose methods do nothing by default, letting subclasses override only the ad
 * events they need.
 */
package com.dorrivo.ads;

public class ZAdsListener {

    public void onAdsLoadFinished() {
    }

    public void onAdsLoadFailed(int errorCode) {
    }

    public void onAdsClicked() {
    }

    public void onAdsOpened() {
    }

    public void onAdsClosed() {
    }

    public void onAdsInteracted() {
    }

    /**
     * By default returns false for any url, null included.
     */
    public boolean onAdsContentHandler(String url) {
        return false;
    }

    public void onAdsAudioStage(final ZAdsAudioStage stage) {
    }

    public void onAdsVideoStage(final ZAdsVideoStage stage) {
    }

    public void onAdsRewarded(Object item, String amount) {
    }
}
