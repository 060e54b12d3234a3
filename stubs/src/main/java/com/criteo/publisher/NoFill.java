// Stand-in for the Criteo publisher SDK (not served): the ad network is not rebuilt; there is no
// bid and every load answers no fill.
package com.criteo.publisher;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {}

    /** The failure callback the banner and interstitial listeners share. */
    interface Listener {
        void onAdFailedToReceive(CriteoErrorCode code);
    }

    /** Answers a load with no fill on the main thread, as the network would when it has no ad. */
    static void answer(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
