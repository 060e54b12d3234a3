package com.dorrivo.ads.partner;

import com.dorrivo.model.AdsData2;
import com.dorrivo.util.ErrorType;

/**
 * Events of a partner network's banner, interstitial or rewarded ad, reported to the SDK slot
 * that shows it.
 */
public class ZAdsPartnerViewListener {
    public void onLoaded(AdsData2 adsData) {
    }

    public void onFailed(AdsData2 adsData, ErrorType errorType) {
    }

    public void onImpression() {
    }

    public void onClicked() {
    }

    public void onInteracted() {
    }

    public void onClosed() {
    }

    public void onRewarded() {
    }

    /**
     * The price (in cents) the network bid for the slot.
     */
    public void onAdNetworkBib(String bidPriceInCent) {
    }
}
