/*
 * Callbacks for showing an interstitial: an InterstitialAd2 on one path, an AdsData2 through
 * onNetworkInterstitialShow, or a report that nothing is available to show.
 */
package com.dorrivo.listener;

import com.dorrivo.model.AdsData2;
import com.dorrivo.model.ads.InterstitialAd2;

public interface InterstitialShowListener {

    void onDorrivoInterstitialShow(InterstitialAd2 data);

    void onNetworkInterstitialShow(AdsData2 ads);

    void onEmptyAdsToShow();
}
