// Stand-in for the AdColony SDK (not served): the ad network is not rebuilt; every request
// answers "not filled".
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private int requestedAdOrientation;

    public AdColonyAppOptions setRequestedAdOrientation(int orientation) {
        requestedAdOrientation = orientation;
        return this;
    }
}
