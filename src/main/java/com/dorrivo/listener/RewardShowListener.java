/*
 * Callbacks for rewarded video, taking a RewardAd on one path and AdsData2 through
 * onNetworkVideoRewardShow, or reporting that nothing is available to show.
 */
package com.dorrivo.listener;

import com.dorrivo.model.AdsData2;
import com.dorrivo.model.ads.RewardAd;

public interface RewardShowListener {
    void onDorrivoVideoRewardShow(RewardAd data);

    void onNetworkVideoRewardShow(AdsData2 ads);

    void onEmptyAdsToShow();
}
