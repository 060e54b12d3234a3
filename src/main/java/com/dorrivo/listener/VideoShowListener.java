/*
 * Callbacks that each take an AdsData item for one of three video paths, plus one that reports
 * nothing is available to show.
 */
package com.dorrivo.listener;

import com.dorrivo.model.AdsData;

public interface VideoShowListener {
    void onDorrivoVideoShow(AdsData data);

    void onFacebookVideoShow(AdsData data);

    void onIMAVideoShow(AdsData data);

    void onEmptyAdsToShow();
}
