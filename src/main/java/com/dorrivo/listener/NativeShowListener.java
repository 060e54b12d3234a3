/*
 * Callbacks for native display, taking AdsData on one path and AdsData2 through
 * onGoogleNativeShow, or reporting that nothing is available to show.
 */
package com.dorrivo.listener;

import com.dorrivo.model.AdsData;
import com.dorrivo.model.AdsData2;

public interface NativeShowListener {
    void onDorrivoNativeShow(AdsData data);

    void onGoogleNativeShow(AdsData2 data);

    void onEmptyAdsToShow();
}
