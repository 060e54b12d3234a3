// Stand-in for the AdColony SDK (not served): the ad network is not rebuilt; every request
// answers "not filled".
package com.adcolony.sdk;

public class AdColonyZone {
    private final String zoneId;

    public AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
