// Stand-in for the Criteo publisher SDK (not served): the ad network is not rebuilt; there is no
// bid and every load answers no fill.
package com.criteo.publisher;

import android.view.View;

public interface CriteoBannerAdListener {
    void onAdReceived(View view);

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdLeftApplication();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
