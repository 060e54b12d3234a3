// Stand-in for the Criteo publisher SDK (not served): the ad network is not rebuilt; there is no
// bid and every load answers no fill.
package com.criteo.publisher;

import android.content.Context;

import com.criteo.publisher.model.InterstitialAdUnit;

public class CriteoInterstitial {
    private CriteoInterstitialAdListener listener;
    private CriteoInterstitialAdDisplayListener displayListener;

    public CriteoInterstitial(Context context, InterstitialAdUnit adUnit) {
    }

    public void setCriteoInterstitialAdListener(CriteoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setCriteoInterstitialAdDisplayListener(CriteoInterstitialAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void loadAd() {
        NoFill.answer(listener);
    }

    public void loadAd(BidToken bidToken) {
        loadAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
