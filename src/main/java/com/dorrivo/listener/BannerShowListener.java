/*
 * Callbacks for showing a banner, with one method for each BannerAd variant (plain, video, HTML,
 * rich, end card, audio), network banners passed as AdsData2, and a call for when there is nothing
 * to show.
 */
package com.dorrivo.listener;

import java.util.List;

import com.dorrivo.model.AdsData2;
import com.dorrivo.model.ads.BannerAd;

public interface BannerShowListener {
    void onDorrivoBannerShow(BannerAd data);

    void onDorrivoVideoBannerShow(BannerAd data);

    void onDorrivoHtmlBannerShow(BannerAd data);

    void onDorrivoRichBannerShow(BannerAd data);

    void onNetworkBannerShow(AdsData2 ads);

    /**
     * Overload of the single-item network callback that takes a list of AdsData2 items instead.
     */
    void onNetworkBannerShow(List<AdsData2> adsDataList);

    void onDorrivoEndCardBannerShow(BannerAd data);

    void onDorrivoAudioBannerShow(BannerAd data);

    void onEmptyAdsToShow();
}
