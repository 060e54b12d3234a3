// Stand-in for the Criteo publisher SDK (not served): the ad network is not rebuilt; there is no
// bid and every load answers no fill.
package com.criteo.publisher;

import android.app.Application;

import com.criteo.publisher.model.AdUnit;

import java.util.List;

public class Criteo {
    private static final Criteo INSTANCE = new Criteo();

    public static Criteo init(Application application, String criteoPublisherId, List<AdUnit> adUnits) {
        return INSTANCE;
    }

    public static Criteo getInstance() {
        return INSTANCE;
    }

    /** No bid: null. */
    public BidResponse getBidResponse(AdUnit adUnit) {
        return null;
    }
}
