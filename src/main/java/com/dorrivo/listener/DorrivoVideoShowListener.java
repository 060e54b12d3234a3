/*
 * Callbacks that receive an AdsData item to show as video, or report that nothing is available to
 * show.
 */
package com.dorrivo.listener;

import com.dorrivo.model.AdsData;

public interface DorrivoVideoShowListener {
    void onDorrivoVideoShow(AdsData data);

    void onEmptyAdsToShow();
}
