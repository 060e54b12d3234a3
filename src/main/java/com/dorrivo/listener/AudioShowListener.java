/*
 * Callbacks that receive an AdsData item to play as audio, or report that nothing is available to
 * show.
 */
package com.dorrivo.listener;

import com.dorrivo.model.AdsData;

public interface AudioShowListener {
    void onDorrivoAudioShow(AdsData data);

    void onEmptyAdsToShow();
}
