// Stand-in for the AdColony SDK (not served): the ad network is not rebuilt; every request
// answers "not filled".
package com.adcolony.sdk;

public class AdColonyReward {
    private boolean success;

    public boolean success() {
        return success;
    }
}
