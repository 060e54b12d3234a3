/*
 * Callbacks that receive a VideoSuiteAd to show, or report that nothing is available to show.
 */
package com.dorrivo.listener;

import com.dorrivo.model.VideoSuiteAd;

public interface VideoSuiteShowListener {
    void onVideoSuiteAdsShow(VideoSuiteAd data);

    void onEmptyAdsToShow();
}
