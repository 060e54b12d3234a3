package com.dorrivo.ads.partner;

/**
 * Events of one roll ad view (the SDK's own VAST player or IMA) to its ZAdsParentRollView.
 */
public class ZAdsPartnerRollListener {
    public void onLoaded() {
    }

    public void onStarted() {
    }

    public void onClicked() {
    }

    public void onCompleted() {
    }

    public void onFailed() {
    }
}
